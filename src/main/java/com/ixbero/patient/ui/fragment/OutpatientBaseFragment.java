/*
 * Shows one page of a patient's basic examination data by filling a fixed layout from a server
 * record. The JSON string given to the constructor supplies the id0 and id values for the request.
 * On success the record is taken from the response and its fields are written into the inflated
 * view by UtilsUi.fillViewText, with the spinner map passed through unchanged. On failure the
 * loading page switches to its error state.
 */
package com.ixbero.patient.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.ui.protocol.ProtocolGetResidentHealthDataInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 门诊基本信息检查
 */
public class OutpatientBaseFragment extends BasePagerFragment {

	private String mListJson;
	private ViewGroup mRealView;
	private HashMap<String, HashMap<String, String>> mSpinnersMap;
	private JSONObject mResponseObj;
	
	/**
	 * The framework re-creates fragments through this constructor; such an instance leaves
	 * mListJson and mSpinnersMap null.
	 */
	public OutpatientBaseFragment() {}

	public OutpatientBaseFragment(String listJson, HashMap<String, HashMap<String, String>> spinnersMap) {
		mListJson = listJson;
		mSpinnersMap = spinnersMap;
	}
	
	@Override
	public String getPagerTitle() {
		return UtilsUi.getString(R.string.base_data);
	}

	@Override
	protected View createLoadedView() {
		mRealView = (ViewGroup) UtilsUi.inflate(R.layout.pager_outpatient_base);
		return mRealView;
	}

	@Override
	protected void load() {
		// 数据填充
		JSONObject jsonObj = UtilsJson.getJSONObject(mListJson);
		ProtocolGetResidentHealthDataInfo getPro = new ProtocolGetResidentHealthDataInfo(
				mActivity, "id0", UtilsJson.getString(jsonObj, "id0"), UtilsJson.getString(jsonObj, "id"));
		getPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				succesShow(LoadingPage.LoadResult.SUCCEED);
				// Takes element 0 of the array under the response's "reult" key, then the object
				// under key "0", which goes with the id0 request.
				JSONObject baseObj = UtilsJson.getJSONObject(UtilsJson.getJSONArray(response.getContent(), "reult"), 0);
				mResponseObj = UtilsJson.getJSONObject(baseObj, "0");
				// 赋值
				UtilsUi.fillViewText(mRealView, mResponseObj, mSpinnersMap);
			}
			@Override
			public void onFinish() {
				
			}
			@Override
			public void onFail(XinResponse response) {
				succesShow(LoadingPage.LoadResult.ERROR);
			}
		});
	}
	
}
