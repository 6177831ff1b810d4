package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.ActivityInfo;

/**
 * List row for an activity record: activity name, bonus name and creation time.
 */
public class ActivityHolder extends BaseHolder<ActivityInfo> {

	private View mRealView;
	private TextView mHistoryName;
	private TextView mHistoryTitle;
	private TextView mHistoryTime;
	/** The colours the layout gives the three texts, for rows that are not a bonus. */
	private ColorStateList mNameColor;
	private ColorStateList mTitleColor;
	private ColorStateList mTimeColor;

	public ActivityHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_activity_list);
		mHistoryName = (TextView) mRealView.findViewById(R.id.tv_history_name);
		mHistoryTitle = (TextView) mRealView.findViewById(R.id.tv_history_title);
		mHistoryTime = (TextView) mRealView.findViewById(R.id.tv_history_time);
		mNameColor = mHistoryName.getTextColors();
		mTitleColor = mHistoryTitle.getTextColors();
		mTimeColor = mHistoryTime.getTextColors();
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		ActivityInfo data = getData();

		mHistoryName.setText(data.activityName);
		mHistoryTitle.setText(data.bounsName);
		mHistoryTime.setText(data.createTime);

		// Rows whose isBonus is "1" draw all three texts in grey; other rows get the layout's
		// colours back, as a recycled row may have been grey.
		if ("1".equals(data.isBonus)) {
			mHistoryName.setTextColor(UtilsUi.getColor(R.color.gray_77));
			mHistoryTitle.setTextColor(UtilsUi.getColor(R.color.gray_88));
			mHistoryTime.setTextColor(UtilsUi.getColor(R.color.gray_88));
		} else {
			mHistoryName.setTextColor(mNameColor);
			mHistoryTitle.setTextColor(mTitleColor);
			mHistoryTime.setTextColor(mTimeColor);
		}

	}

}
