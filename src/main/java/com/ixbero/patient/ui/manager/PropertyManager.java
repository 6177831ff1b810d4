/*
 * Answers whether the HIDE_UPDATE property checks as "TRUE" in XinProperty.
 */
package com.ixbero.patient.ui.manager;

import com.ixbero.patient.base.XinProperty;

/**
 * property 相关操作
 */
public class PropertyManager {
	public static boolean hideUpdate() {
		return XinProperty.getInstance().checkValue("HIDE_UPDATE", "TRUE");
	}
}
