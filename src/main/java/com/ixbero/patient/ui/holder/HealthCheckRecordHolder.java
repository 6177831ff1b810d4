/*
 * Row that shows one plain String, the hospital text, in tv_patient_hospital.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;

public class HealthCheckRecordHolder extends BaseHolder<String> {

	private TextView mPaitientHospital;

	public HealthCheckRecordHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		View mRealView = UtilsUi.inflate(R.layout.item_healthcenter_checkrecord_list);

		mPaitientHospital = (TextView) mRealView.findViewById(R.id.tv_patient_hospital);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		String data = getData();
		// The bound value is shown exactly as given, with no formatting.
		mPaitientHospital.setText(data);
	}

}
