/*
 * Binds one string to a selectable list row. It shows the text, plus a tick image on the row whose
 * position matches the int stored under tag_click_postion in shared preferences.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;

public class ReviseInfoHolder extends BaseHolder<String> {

	private View mRealView;

	public ReviseInfoHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_revise_list);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		String content = getData();
		// The text and tick views are looked up on each bind rather than cached in initView.
		TextView mContent = (TextView) mRealView.findViewById(R.id.tv_content);
		mContent.setText(content);
		ImageView mSelect = (ImageView) mRealView.findViewById(R.id.iv_select);
		// The selection is read from preferences on every bind rather than held by the holder.
		// INVISIBLE rather than GONE keeps the tick's space in the layout.
		int clickPostion = UtilsSharedPreference.getIntValue(mActivity, "tag_click_postion");
		if (clickPostion == position) {
			mSelect.setVisibility(View.VISIBLE);
		} else {
			mSelect.setVisibility(View.INVISIBLE);
		}
	}

}
