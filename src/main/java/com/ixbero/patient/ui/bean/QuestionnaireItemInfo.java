/*
 * Serializable holder for one answer option of a questionnaire question: its text, its option tag,
 * its score, and a selection flag that starts false until setSelect is called.
 */
package com.ixbero.patient.ui.bean;

import java.io.Serializable;

/** 问卷题目的一个选项 */
public class QuestionnaireItemInfo implements Serializable
{
	/** 选项内容 */
	private String content;
	/** 选项标识 */
	private String option;
	/** 分数 */
	private int score;
	/** 是否选中 */
	private boolean isSelect;

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setOption(String option)
	{
		this.option = option;
	}

	public int getScore()
	{
		return score;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public boolean isSelect()
	{
		return isSelect;
	}

	public void setSelect(boolean isSelect)
	{
		this.isSelect = isSelect;
	}
}
