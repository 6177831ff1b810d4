/*
 * Holds one hospital area entry built from a JSON object, with every field copied as a string from
 * a fixed key.
 */
package com.ixbero.patient.ui.bean;

import com.ixbero.patient.base.utils.UtilsJson;

import org.json.JSONObject;

public class AddressInfo {
	public String addressId;
	public String addressParentId;
	public String addressName;
	public String addressHospitalName;
	public String addressHospital;
	
	public String hospitalId;
	public String hospitalName;
	public AddressInfo(JSONObject obj) {
		super();
		this.addressId = UtilsJson.getString(obj, "pkHosArea");
		this.addressParentId =	UtilsJson.getString(obj, "pkHosAreaParent");
		this.addressName = UtilsJson.getString(obj, "areaname");
		this.addressHospitalName =UtilsJson.getString(obj, "hospital_name");
		this.addressHospital = UtilsJson.getString(obj, "pkHospital");
		
		// Reads the same key as addressHospital, so both fields start out equal; hospitalName uses
		// the key hospitalName, not the hospital_name key read above.
		this.hospitalId = UtilsJson.getString(obj, "pkHospital");
		this.hospitalName =UtilsJson.getString(obj, "hospitalName");
	}
	
}
