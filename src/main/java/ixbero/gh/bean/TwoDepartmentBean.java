/*
 * Holds the name of one second-level department for a child row.
 */
package ixbero.gh.bean;

/**
 * 二级科室
 */
public class TwoDepartmentBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
