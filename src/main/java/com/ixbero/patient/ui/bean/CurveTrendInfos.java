/*
 * Holds a list of groups, each group being a list of label/value string pairs. CurveTrendInfo is a
 * non-static inner class, so each one must be built from an existing CurveTrendInfos instance, as
 * in outer.new CurveTrendInfo(label, value). The field starts as an empty list, but the setter
 * replaces it with whatever reference it is given.
 */
package com.ixbero.patient.ui.bean;

import java.util.ArrayList;
import java.util.List;

public class CurveTrendInfos {
	private List<List<CurveTrendInfo>> curveTrendList = new ArrayList<List<CurveTrendInfos.CurveTrendInfo>>();

	public List<List<CurveTrendInfo>> getCurveTrendList() {
		return curveTrendList;
	}

	public void setCurveTrendList(List<List<CurveTrendInfo>> curveTrendList) {
		this.curveTrendList = curveTrendList;
	}
	
	public class CurveTrendInfo{
		private String legendStr;
		private String value;
		
		public CurveTrendInfo(String legendStr,String value) {
			super();
			this.legendStr = legendStr;
			this.value = value;
		}
		
		public String getLegendStr() {
			return legendStr;
		}
		public void setLegendStr(String legendStr) {
			this.legendStr = legendStr;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
	
}
