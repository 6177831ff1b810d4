/*
 * List row for an EvaluateInfo that shows the evaluator's name through a string template, the
 * time, and the content text.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.EvaluateInfo;

public class EvaluateHolder extends BaseHolder<EvaluateInfo> {

	private TextView mName;
	private TextView mTime;
	private TextView mContent;

	public EvaluateHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		View mRealView = UtilsUi.inflate(R.layout.item_evaluate_list);

		mName = (TextView) mRealView.findViewById(R.id.evaluate_name);
		mTime = (TextView) mRealView.findViewById(R.id.evaluate_time);
		mContent = (TextView) mRealView.findViewById(R.id.evaluate_content);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		// getString inserts the name into the community_doctor_evaluate_name resource as its
		// format argument, so the text around the name comes from the resource and not from the
		// data.
		mName.setText(mActivity.getString(R.string.community_doctor_evaluate_name, getData().getName()));
		mTime.setText(getData().getTime());
		mContent.setText(getData().getContent());
	}

}
