/*
 * Grid or list cell for a FunctionInfo that shows its title and uses its resId as the icon view's
 * background.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.FunctionInfo;

public class FunctionItemHolder extends BaseHolder<FunctionInfo> {

	private View mRealView;
	private TextView mFunctionName;
	private TextView mFunctionIc;

	public FunctionItemHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_function);

		mFunctionName = (TextView) mRealView.findViewById(R.id.function_name);
		mFunctionIc = (TextView) mRealView.findViewById(R.id.function_ic);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		FunctionInfo data = getData();
		mFunctionName.setText(data.title);
		// resId is applied as a drawable resource, so it must name a drawable; a value of 0 clears
		// the background.
		mFunctionIc.setBackgroundResource(data.resId);
	}

}
