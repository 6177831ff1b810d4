/*
 * Both values are set once in the constructor and only read back through the getters, since there
 * are no setters.
 */
package ixbero.gh.bean;

/**
 * 专家：姓名与出诊时间
 */
public class DoctorInfoBean {
	private String doctor_name;
	private String doctor_time;

	public DoctorInfoBean(String doctor_name, String doctor_time) {
		this.doctor_name = doctor_name;
		this.doctor_time = doctor_time;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getDoctor_time() {
		return doctor_time;
	}
}
