/*
 * Binds one self-measured HighBloodInfo entry to a list row that shows either a blood-pressure
 * block or a blood-sugar block. initView inflates the row and caches its views. refreshView picks
 * the block by the entry's type and then fills every text field, including those in the hidden
 * block.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.HighBloodInfo;

/**
 * 自测Holder
 * 
 */
public class HealthSelfManagementHolder extends BaseHolder<HighBloodInfo> {

	/** 血压 */
	private LinearLayout mBloodContent;
	/** 血糖 */
	private LinearLayout mSugarContent;
	/** 时间 */
	private TextView mPaitientTime;
	/** 血糖值 */
	private TextView mBloodSugar;
	/** 高压 */
	private TextView mHightBlood;
	/** 低压 */
	private TextView mLowBlood;
	/** 脉搏 */
	private TextView mTimeBlood;

	public HealthSelfManagementHolder(Activity activity) {
		super(activity);

	}

	@Override
	protected View initView() {
		View mRealView = UtilsUi
				.inflate(R.layout.item_healthcenter_selfmanagement_list);

		mBloodContent = (LinearLayout) mRealView
				.findViewById(R.id.blood_content);
		mSugarContent = (LinearLayout) mRealView
				.findViewById(R.id.blood_sugar_content);
		mPaitientTime = (TextView) mRealView.findViewById(R.id.tv_paitient_time);
		mBloodSugar = (TextView) mRealView.findViewById(R.id.self_blood_sugar);
		mHightBlood = (TextView) mRealView.findViewById(R.id.self_blood_high);
		mLowBlood = (TextView) mRealView.findViewById(R.id.self_blood_low);
		mTimeBlood = (TextView) mRealView.findViewById(R.id.self_blood_time);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		HighBloodInfo data = getData();
		// Only the exact type BloodPressureV1 shows the pressure block. Any other type, including
		// null, shows the sugar block, and because equals is called on the constant a null type
		// does not throw here.
		if ("BloodPressureV1".equals(data.getType())) {
			mBloodContent.setVisibility(View.VISIBLE);
			mSugarContent.setVisibility(View.GONE);
		} else {
			mBloodContent.setVisibility(View.GONE);
			mSugarContent.setVisibility(View.VISIBLE);
		}
		// All five texts are written whatever the type, so the fields in the hidden block are
		// still set, just not visible.
		mBloodSugar.setText(data.getSugarBlood());
		mPaitientTime.setText(data.getDate());
		mHightBlood.setText(data.getHighBlood());
		mLowBlood.setText(data.getLowBlood());
		mTimeBlood.setText(data.getTimeBlood());
	}
}
