/*
 * Pairs an id and a name with a settable result string and an integer score, and maps the three
 * result words to two-digit codes.
 */
package com.ixbero.patient.ui.bean;

public class ConstitutionInfo
{
	/** 否 */
	public static final String RESULT_NO = "否";
	/** 是 */
	public static final String RESULT_IS = "是";
	/** 倾向是 */
	public static final String RESULT_MAYBE = "倾向是";
	//结果，核对
	private String result;
	/** 体质类型  */
	private int core;
	/** 体质类型参数值id */
	private String id;
	/** 体质类型参数 */
	private String name;
	
	/**
	 * 映射字符串
	 * @param src
	 * @return
	 */
	public static String getMapping(String src)
	{
		// Returns "01", "02" or "03" for 是, 否 and 倾向是; any other text comes back unchanged, and so
		// does null, because equals is called on the constant.
		if(RESULT_IS.equals(src)){
			src = "01";
		}else if(RESULT_NO.equals(src)){
			src = "02";
		}else if(RESULT_MAYBE.equals(src)){
			src = "03";
		}
		return src;
	}
	
	public ConstitutionInfo(String id, String name)
	{
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCore()
	{
		return core;
	}

	public void setCore(int core)
	{
		this.core = core;
	}
	
	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}
}
