/*
 * Shows a patient's diabetes examination page, filling a fixed layout and a variable list of drug
 * rows from one server record. The JSON string given to the constructor supplies the id2 and id
 * values for the request. On success the record under key "2" is written into the view by
 * UtilsUi.fillViewText. Each entry of its drug array then becomes an item_drag_usage row added to
 * mMedicine. On failure the loading page switches to its error state.
 */
package com.ixbero.patient.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.ui.protocol.ProtocolGetResidentHealthDataInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门诊糖尿病检查
 */
public class OutpatientDiabeteFragment extends BasePagerFragment {

	private String mListJson;
	/**
	 * Container for one inflated row per drug; createLoadedView sets it, so that method must have
	 * run before a successful load adds rows.
	 */
	private ViewGroup mMedicine;
	private ViewGroup mRealView;
	private HashMap<String, HashMap<String, String>> mSpinnersMap;
	private JSONObject mResponseObj;
	
	/**
	 * The framework re-creates fragments through this constructor; such an instance leaves
	 * mListJson and mSpinnersMap null.
	 */
	public OutpatientDiabeteFragment() {}

	public OutpatientDiabeteFragment(String listJson, HashMap<String, HashMap<String, String>> spinnersMap) {
		mListJson = listJson;
		mSpinnersMap = spinnersMap;
	}
	
	@Override
	public String getPagerTitle() {
		return UtilsUi.getString(R.string.diabete);
	}

	@Override
	protected View createLoadedView() {
		mRealView = (ViewGroup) UtilsUi.inflate(R.layout.pager_outpatient_diabete);
		mMedicine = (ViewGroup) mRealView.findViewById(R.id.diabete_medicine);
		return mRealView;
	}

	@Override
	protected void load() {
		// 数据填充
		JSONObject jsonObj = UtilsJson.getJSONObject(mListJson);
		ProtocolGetResidentHealthDataInfo getPro = new ProtocolGetResidentHealthDataInfo(
				mActivity, "id2", UtilsJson.getString(jsonObj, "id2"), UtilsJson.getString(jsonObj, "id"));
		getPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				succesShow(LoadingPage.LoadResult.SUCCEED);
				// Element 0 of the array under "reult", then its object under key "2", which goes
				// with the id2 request.
				JSONObject baseObj = UtilsJson.getJSONObject(UtilsJson.getJSONArray(response.getContent(), "reult"), 0);
				mResponseObj = UtilsJson.getJSONObject(baseObj, "2");
				// 赋值
				UtilsUi.fillViewText(mRealView, mResponseObj, mSpinnersMap);
				// 用药填充
				JSONArray jsonArry = UtilsJson.getJSONArray(mResponseObj, "drug");
				for (int index = 0; index < jsonArry.length(); index++) {
					ViewGroup drag = (ViewGroup) UtilsUi.inflate(R.layout.item_drag_usage);
					TextView useOneDay = (TextView) drag.findViewById(R.id.use_oneday);
					TextView dragName = (TextView) drag.findViewById(R.id.drag_name);
					// Both labels get a minimum width of 7 ems, so every drug row's labels start
					// at the same width.
					useOneDay.setMinEms(7);
					dragName.setMinEms(7);
					// Rows are numbered from 1: the drug at index 0 is labeled with
					// high_medicine_name formatted with 1.
					dragName.setText(getString(R.string.high_medicine_name,index+1));
					UtilsUi.fillViewText(drag, UtilsJson.getJSONObject(jsonArry, index), mSpinnersMap);
					// Rows are appended in the order of the drug array.
					mMedicine.addView(drag);
				}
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
