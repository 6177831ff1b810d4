/*
 * Builds the request that uploads constitution results for one resident. The constructor stores
 * the resident id, then adds one field per ConstitutionInfo in the map, and getKey supplies
 * "resident/syncPhysique". allowCache returns false.
 */
package com.ixbero.patient.ui.protocol;

import android.app.Activity;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.ui.bean.ConstitutionInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 上传体质信息到服务器端
 *
 */
public class ProtocolSyncPhysique extends BaseProtocol {

	@Override
	protected String getKey() {
		return "resident/syncPhysique";
	}

	@Override
	protected void onSuccess(XinResponse response) {
		
	}

	public ProtocolSyncPhysique(Activity activity, String id, Map<String, ConstitutionInfo> map){
		super(activity);
		UtilsJson.put(mRequestJson, "pk_residentinfo", id);
		// The map's keys are ignored. Only each value's getId() and getResult() are used, and they
		// are visited in the map's own iteration order.
		Set<Entry<String, ConstitutionInfo>> entrySet = map.entrySet();
		Iterator<Entry<String, ConstitutionInfo>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, ConstitutionInfo> next = iterator.next();
			ConstitutionInfo value = next.getValue();
			// Each entry becomes a field named by value.getId(), holding
			// ConstitutionInfo.getMapping of its result. An empty map sends only pk_residentinfo.
			UtilsJson.put(mRequestJson, value.getId(), ConstitutionInfo.getMapping(value.getResult()));
		}
	}
	
	@Override
	public boolean allowCache() {
		return false;
	}
}
