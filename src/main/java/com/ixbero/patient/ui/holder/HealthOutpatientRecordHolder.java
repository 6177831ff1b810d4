/*
 * Binds one outpatient record, given as a JSON string, to a list row. The row shows the visit
 * date, a label built from the conditions present in the record, blood pressure and pulse, and an
 * optional blood-sugar block. initView inflates the row once and caches its child views in fields.
 * refreshView, run for each bind, parses getData() into dataJson and writes those views. The
 * blood-sugar block is shown only when UtilsJson.isEmpty is false for both id2 and blglucose2.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;

import org.json.JSONObject;

/**
 * 门诊记录Holder
 * 
 */
public class HealthOutpatientRecordHolder extends BaseHolder<String> {

	private ViewGroup mRealView;
	/** 患者时间 */
	private TextView mPatientTime;
	/** 患者分类 */
	private TextView mPatientCategory;
	/** 高血压--高压 */
	private TextView mHighBloodHigh;
	/** 高血压--低压 */
	private TextView mHighBloodLow;
	/** 高血压--脉搏 */
	private TextView mHighBloodTime;
	private LinearLayout mContentBloodSugar;
	/** 空腹血糖 */
	private TextView mFastingBloodSugar;
	/** 餐后2小时 */
	private TextView mPostprandialBloodSugar;
	/**
	 * Holds the record parsed by the latest refreshView and is replaced on every bind.
	 */
	private JSONObject dataJson;

	public HealthOutpatientRecordHolder(Activity activity) {
		super(activity);

	}

	@Override
	protected View initView() {
		mRealView = (ViewGroup) UtilsUi
				.inflate(R.layout.item_healthcenter_healthdata_list);

		mContentBloodSugar = (LinearLayout) mRealView
				.findViewById(R.id.content_blood_sugar);

		mPatientTime = (TextView) mRealView.findViewById(R.id.patient_time);
		mPatientCategory = (TextView) mRealView
				.findViewById(R.id.patient_category);
		mHighBloodHigh = (TextView) mRealView.findViewById(R.id.high_blood_high);
		mHighBloodLow = (TextView) mRealView
				.findViewById(R.id.high_blood_low);
		mFastingBloodSugar = (TextView) mRealView
				.findViewById(R.id.fasting_blood_sugar);
		mPostprandialBloodSugar = (TextView) mRealView
				.findViewById(R.id.postprandial_blood_sugar);
		mHighBloodTime = (TextView) mRealView
				.findViewById(R.id.high_blood_time);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		String data = getData();
		dataJson = UtilsJson.getJSONObject(data);

		// Builds the condition label from the keys present, always in the order id1, id2, id4,
		// id6, with 、 placed only between entries. A record with id1 and id4 gives 高、冠, and a
		// record with none of them gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (UtilsJson.has(dataJson, "id1")) {
			sb.append("高");
		}
		if (UtilsJson.has(dataJson, "id2")) {
			if (sb.length() > 0) {
				sb.append("、");
			}

			sb.append("糖");
		}
		if (UtilsJson.has(dataJson, "id4")) {
			if (sb.length() > 0) {
				sb.append("、");
			}

			sb.append("冠");
		}
		if (UtilsJson.has(dataJson, "id6")) {
			if (sb.length() > 0) {
				sb.append("、");
			}

			sb.append("老");
		}

		mPatientTime.setText(UtilsJson.getString(dataJson,"orderdate"));
		// The joined label is passed as the format argument of
		// healthcenter_familymanagement_feature.
		mPatientCategory.setText(mActivity.getString(
				R.string.healthcenter_familymanagement_feature, sb.toString()));
		// 初始化我的血压和血糖
		mHighBloodHigh.setText(UtilsJson.getString(dataJson,"bloodpres0"));
		mHighBloodLow.setText(UtilsJson.getString(dataJson,"lbloodpres0"));
		mHighBloodTime.setText(UtilsJson.getString(dataJson,"heartrate0"));
		// Visibility is set in both branches, so the block's state depends only on the current
		// record. The fasting and after-meal values are written only when the block is shown.
		if (!UtilsJson.isEmpty(dataJson, "id2")
				&&  !UtilsJson.isEmpty(dataJson, "blglucose2")) {
			mContentBloodSugar.setVisibility(View.VISIBLE);
			mFastingBloodSugar.setText(UtilsJson.getString(dataJson, "blglucose2")); 
			mPostprandialBloodSugar.setText(UtilsJson.getString(dataJson, "ppbs2"));
		} else {
			mContentBloodSugar.setVisibility(View.GONE);
		}

	}
}
