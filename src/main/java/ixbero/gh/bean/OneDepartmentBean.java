/*
 * Holds a top-level department's name and its sub-department list. The setter stores the given
 * list reference, so anyone sharing it sees later changes.
 */
package ixbero.gh.bean;

import java.util.List;

/**
 * 挂号主页按钮
 * 
 * 
 */
public class OneDepartmentBean {
	private String name;
	private List<TwoDepartmentBean> twoDepartments;

	public List<TwoDepartmentBean> getTwoDepartments() {
		return twoDepartments;
	}

	public void setTwoDepartments(List<TwoDepartmentBean> twoDepartments) {
		this.twoDepartments = twoDepartments;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
