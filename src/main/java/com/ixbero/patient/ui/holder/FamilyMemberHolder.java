/*
 * List row for a family member (a UserInfo) that shows the member's head picture, first name, and
 * a sign-state icon. refreshView sets all three on every bind.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.UserInfo;

public class FamilyMemberHolder extends BaseHolder<UserInfo> {

	private ImageView mFamilyHead;
	private TextView mFamilyName;
	private TextView mSignState;
	private View mRealView;

	public FamilyMemberHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_family_member);
		mFamilyHead = (ImageView) mRealView.findViewById(R.id.tv_family_head);
		mSignState = (TextView) mRealView.findViewById(R.id.sign_state);
		mFamilyName = (TextView) mRealView.findViewById(R.id.tv_family_name);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		UserInfo info = getData();
		UtilsUi.displayUserHead(info.getHeadPic(), mFamilyHead);
		mFamilyName.setText(info.getFirstName());
		// A sign of "0" gets the ic_sing background, and every other value, including null, gets
		// ic_unsing; because both branches set it, a reused row always has the right icon.
		if ("0".equals(info.getSign())) {
			mSignState.setBackgroundResource(R.drawable.ic_sing);
		} else {
			mSignState.setBackgroundResource(R.drawable.ic_unsing);
		}
	}

}
