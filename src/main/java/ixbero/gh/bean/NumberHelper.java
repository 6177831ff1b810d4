/*
 * Pads an int to at least two digits: 7 gives "07", 123 stays "123".
 */
package ixbero.gh.bean;

import java.text.DecimalFormat;

public class NumberHelper {
	/**
	 * 左边用零补齐两位.
	 */
	public static String LeftPad_Tow_Zero(int number) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(number);
	}
}
