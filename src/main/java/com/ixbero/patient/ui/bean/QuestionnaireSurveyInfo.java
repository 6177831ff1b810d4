/*
 * Holds one questionnaire question with its category, prompt, total score, single or multiple
 * choice flag and option list, all set and read only through accessors.
 */
package com.ixbero.patient.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable with a fixed serialVersionUID keeps earlier serialized forms readable
 * after compatible changes to the fields.
 */
public class QuestionnaireSurveyInfo implements Serializable
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1337899427754241961L;
	/** 类别  */
	private String category;
	/** 问卷描述，若为非预判则为空  */
	private String promptmsg;
	/** 总分 */
	private int totalScore;
	/** 问题 */
	private String question;
	//是否为多选，true为多选，false为单选
	private boolean isMultiple;
	/** 选项列表 */
	private List<QuestionnaireItemInfo> optionList;
	
	public String getCategory()
	{
		return category;
	}
	public void setCategory(String category)
	{
		this.category = category;
	}
	public String getPromptmsg()
	{
		return promptmsg;
	}
	public void setPromptmsg(String promptmsg)
	{
		this.promptmsg = promptmsg;
	}
	public int getTotalScore()
	{
		return totalScore;
	}
	public void setTotalScore(int totalScore)
	{
		this.totalScore = totalScore;
	}
	public String getQuestion()
	{
		return question;
	}
	public void setQuestion(String question)
	{
		this.question = question;
	}
	public boolean isMultiple()
	{
		return isMultiple;
	}
	public void setMultiple(boolean isMultiple)
	{
		this.isMultiple = isMultiple;
	}
	public List<QuestionnaireItemInfo> getOptionList()
	{
		return optionList;
	}
	/**
	 * Stores the given list reference, not a copy; serializing needs the list and its
	 * QuestionnaireItemInfo elements to be serializable too.
	 */
	public void setOptionList(List<QuestionnaireItemInfo> optionList)
	{
		this.optionList = optionList;
	}

}
