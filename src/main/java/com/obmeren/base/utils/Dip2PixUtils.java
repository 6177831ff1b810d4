package com.obmeren.base.utils;

import android.content.Context;

public class Dip2PixUtils {

	/**
	 * Converts dp to pixels for the screen's density, rounded to the nearest pixel.
	 */
	public static int dip2pix(int dip, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
