package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.ServiceInfo;

/**个人中心- 我的服务 
 */
public class ServiceHolder extends BaseHolder<ServiceInfo> {

	private View mRealView;
	
	private TextView mServiceName;
	private TextView mServiceCount;

	public ServiceHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_service);
		
		mServiceName= (TextView)mRealView.findViewById(R.id.service_name);
		mServiceCount= (TextView)mRealView.findViewById(R.id.service_count);
		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		ServiceInfo data=getData();
		mServiceName.setText(data.getContent());
		mServiceCount.setText("");
		// The date range is shown only when both dates are non-empty.
		if(!TextUtils.isEmpty(data.getStartDate())&&!TextUtils.isEmpty(data.getOverDate())){
			mServiceCount.setText(data.getStartDate()+"至"+data.getOverDate());
		}
		// The remaining count is written second, so it replaces the date range. With "3" and unit
		// "次" the text is "3次". A remaining value of "0" leaves the range. If neither condition
		// holds, the text stays empty.
		if(!TextUtils.isEmpty(data.getRemainingNum())&&!"0".endsWith(data.getRemainingNum())){
			mServiceCount.setText(data.getRemainingNum()+data.getServiceunit());
		}
	}
}
