package com.ixbero.patient.ui.bean;

/** 功能列表 */
public class FunctionInfo
{
	/** 标题 */
	public String title;
	/** 资源id */
	public int resId;
}
