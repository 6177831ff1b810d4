/*
 * Binds an AddressInfo into a one-line list row that shows the address name and hospital name
 * joined with no separator.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.AddressInfo;

public class AddressSelectHolder extends BaseHolder<AddressInfo> {

	private View mRealView;
	private TextView mHostpitalName;

	public AddressSelectHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_address_select_list);

		mHostpitalName = (TextView) mRealView.findViewById(R.id.address_name);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		AddressInfo data = getData();
		// Joined directly, so "A" and "B" show as "AB"; a null part appears as the text "null".
		mHostpitalName.setText(data.addressName + data.hospitalName);
	}
}
