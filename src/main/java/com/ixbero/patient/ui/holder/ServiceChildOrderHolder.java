/*
 * Item holder typed on NewsInfo. initView inflates the service order layout and keeps references
 * to the root and its check_child TextView. refreshView leaves those views as the layout built
 * them.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.NewsInfo;

public class ServiceChildOrderHolder extends BaseHolder<NewsInfo> {

	private TextView mCheckChild;
	private View mRealView;

	public ServiceChildOrderHolder(Activity activity) {
		super(activity);
		
	}
	
	@Override
	protected View initView() {

		mRealView = UtilsUi.inflate(R.layout.item_service_order_base);
		mCheckChild = (TextView) mRealView.findViewById(R.id.check_child);
		
		return mRealView;
	}
	

	@Override
	public void refreshView(int pos) {
		
	}
}
