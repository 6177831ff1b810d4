/*
 * List row for a doctor in search results that shows the head picture, name, rank, hospital area
 * and department, plus a phone-call button. The signed-in user is read once per holder in the
 * constructor and handed to OnlineConsultationHolder.callDoctor when the button is tapped. On
 * every bind the category badge and the IM button are hidden.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.UserManager;

public class DoctorSearchHolder extends BaseHolder<DoctorInfo> {

	private ImageView mDoctorHeadPic;
	private TextView mDoctorName;
	private TextView mDoctorRank;
	private TextView mDoctorAddress;
	private TextView mDoctorDepartment;
	private TextView mDoctorImCall;
	private TextView mDoctorCategory;
	private TextView mDoctorPhoneCall;

	private UserInfo mUserInfo;

	public DoctorSearchHolder(Activity activity) {
		super(activity);
		// The user is fetched when the holder is created, not on each bind, so each holder uses
		// the user info that was current when it was made.
		mUserInfo = UserManager.getUserInfo(activity);
	}

	@Override
	protected View initView() {
		View mRealView = UtilsUi.inflate(R.layout.item_onlineconsultation);
		mDoctorHeadPic = (ImageView) mRealView.findViewById(R.id.img_doctor_headpic);
		mDoctorName = (TextView) mRealView.findViewById(R.id.tv_doctor_name);
		mDoctorRank = (TextView) mRealView.findViewById(R.id.tv_doctor_rank);
		mDoctorAddress = (TextView) mRealView.findViewById(R.id.tv_doctor_address);
		mDoctorDepartment = (TextView) mRealView.findViewById(R.id.tv_doctor_department);
		mDoctorCategory = (TextView) mRealView.findViewById(R.id.tv_doctor_category);
		mDoctorPhoneCall = (TextView) mRealView.findViewById(R.id.btn_telephone_call);
		mDoctorImCall = (TextView) mRealView.findViewById(R.id.btn_im_call);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		UtilsUi.displayDoctorHead(getData().getHeadPic(), mDoctorHeadPic);
		mDoctorName.setText(getData().getName());
		mDoctorRank.setText(getData().getRank());
		mDoctorAddress.setText(getData().getHospitalArea());
		mDoctorDepartment.setText(getData().getDepartment());

		// These two are hidden on every bind and never shown here, so search rows offer only the
		// phone button.
		mDoctorCategory.setVisibility(View.GONE);
		mDoctorImCall.setVisibility(View.GONE);

		// The listener is replaced on each bind, and getData() is evaluated at click time, so a
		// reused row calls the doctor it currently shows.
		mDoctorPhoneCall.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineConsultationHolder.callDoctor(mActivity, mUserInfo, getData(), mActivity);
			}
		});

	}

}
