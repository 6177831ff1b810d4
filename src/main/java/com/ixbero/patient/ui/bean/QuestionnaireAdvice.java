/*
 * Serializable holder for one block of questionnaire advice: a compare id that ties it to a
 * constitution result, a title and three text lines. All of them are filled through setters and
 * stay null until set.
 */
package com.ixbero.patient.ui.bean;

import java.io.Serializable;

/** 问卷结果建议，取自建议文件中questionlist节点的属性 */
public class QuestionnaireAdvice implements Serializable
{
	/** 对应的体质id */
	private String compare;
	private String title;
	private String lineOne;
	private String lineTwo;
	private String lineThree;

	public String getCompare()
	{
		return compare;
	}

	public void setCompare(String compare)
	{
		this.compare = compare;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getLineOne()
	{
		return lineOne;
	}

	public void setLineOne(String lineOne)
	{
		this.lineOne = lineOne;
	}

	public String getLineTwo()
	{
		return lineTwo;
	}

	public void setLineTwo(String lineTwo)
	{
		this.lineTwo = lineTwo;
	}

	public String getLineThree()
	{
		return lineThree;
	}

	public void setLineThree(String lineThree)
	{
		this.lineThree = lineThree;
	}
}
