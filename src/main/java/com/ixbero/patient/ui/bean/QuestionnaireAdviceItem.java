/*
 * Pairs an id string with an int resource id for one questionnaire advice entry.
 */
package com.ixbero.patient.ui.bean;

/** 问卷建议 */
public class QuestionnaireAdviceItem
{
	public String id;
	/** 资源id */
	public int resId;
}
