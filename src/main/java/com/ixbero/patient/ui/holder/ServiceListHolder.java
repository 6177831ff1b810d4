/*
 * Binds one ServiceInfo to a service-list row showing its content as the name, the service count
 * with its unit, and the total cost formatted through the cost string resource.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.ServiceInfo;

public class ServiceListHolder extends BaseHolder<ServiceInfo> {

	private View mRealView;

	private TextView mServiceName;
	private TextView mServiceTime;
	private TextView mServiceCost;

	public ServiceListHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_service_info);

		mServiceName = (TextView) mRealView.findViewById(R.id.service_name);
		// The count text goes into the view with id service_count, held here as mServiceTime.
		mServiceTime = (TextView) mRealView.findViewById(R.id.service_count);
		mServiceCost = (TextView) mRealView.findViewById(R.id.service_cost);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		ServiceInfo info = getData();
		mServiceName.setText(info.getContent());
		// The unit is appended to the count, so 5 with "次" shows "5次".
		mServiceTime.setText(info.getServiceNum() + info.getServiceunit());
		// getTotleMoney() is passed as the format argument of R.string.cost, so the shown text
		// follows that resource's pattern.
		mServiceCost.setText(mActivity.getString(R.string.cost,
				info.getTotleMoney()));
	}
}
