/*
 * Pairs a hospital name with its top-level departments. The list is stored by reference, and
 * RegisterActivity passes the same list to every hospital.
 */
package ixbero.gh.bean;

import java.util.List;

/**
 * 主页医院
 * 
 * 
 */
public class ReservationBean {
	private String name;
	private List<OneDepartmentBean> oneDepartments;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<OneDepartmentBean> getOneDepartments() {
		return oneDepartments;
	}

	public void setOneDepartments(List<OneDepartmentBean> oneDepartments) {
		this.oneDepartments = oneDepartments;
	}
}
