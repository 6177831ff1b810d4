/*
 * Binds one PayItemInfo to a payment-choice row by reading its public fields directly: title,
 * subhead and icon resource. The row's content view is highlighted when the item is checked.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.PayItemInfo;

public class PaySelectHolder extends BaseHolder<PayItemInfo> {

	private View mRealView;
	private ImageView mPayIc;
	private TextView mPayTitle;
	private TextView mPaySubhead;
	private View mViewContent;
	public PaySelectHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_pay_choice);
		// mViewContent, not the row root returned below, is the view whose background marks the
		// selection.
		mViewContent = mRealView.findViewById(R.id.view_content);
		mPayIc = (ImageView) mRealView.findViewById(R.id.pay_ic);
		mPayTitle = (TextView) mRealView.findViewById(R.id.pay_title);
		mPaySubhead = (TextView) mRealView.findViewById(R.id.pay_subhead);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		PayItemInfo data=getData();
		mPayTitle.setText(data.title);
		mPaySubhead.setText(data.subhead);
		// resId is applied as the icon's background, not as its image source.
		mPayIc.setBackgroundResource(data.resId);
		// A checked item gets the bg_btn_blue background; an unchecked one gets none, as in the
		// layout.
		if (data.isChecked) {
			mViewContent.setBackgroundResource(R.drawable.bg_btn_blue);
		} else {
			mViewContent.setBackgroundResource(0);
		}
	}
}
