/*
 * Groups three strings that the constructor takes together, each of which its own setter can later
 * replace. Nothing validates or parses them, so remindTime is free text.
 */
package ixbero.gh.bean;

/**
 * 排班信息
 * 
 * 
 */
public class ScheduleInfo {
	private String Id;// 预约单号
	private String remindTime;// 就诊时间提醒
	private String name;// 专家名字

	public ScheduleInfo(String id, String remindTime, String name) {
		super();
		Id = id;
		this.remindTime = remindTime;
		this.name = name;
	}

	/**
	 * The accessors are named ID while the field is named Id.
	 */
	public String getID() {
		return Id;
	}

	public void setID(String id) {
		Id = id;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
