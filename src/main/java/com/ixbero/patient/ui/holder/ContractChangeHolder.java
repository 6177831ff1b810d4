/*
 * List row for a doctor the user can sign with or leave, showing the doctor's details and two
 * buttons. The sign button opens ApplySingProtocolActivity and the unsign button opens
 * DoctorSignActivity. Both pass along the bound doctor and the family member's JSON, which the
 * two-argument constructor prepares. refreshView resets every visibility and the background on
 * each bind, because list rows are reused.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.ui.actvity.ApplySingProtocolActivity;
import com.ixbero.patient.ui.actvity.DoctorSignActivity;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;

public class ContractChangeHolder extends BaseHolder<DoctorInfo> {

	private View mRealView;
	private CircleImageView mDoctorHeadPic;
	private TextView mDoctorName;
	private TextView mDoctorRank;
	private TextView mDoctorAddress;
	private TextView mDoctorDepartment;
	private TextView mDoctorSign;
	private TextView mDoctorCategory;
	private TextView mDoctorUnSign;
	private UserInfo mUserInfo;
	private String mFamilyInfo;

	public ContractChangeHolder(Activity activity) {
		super(activity);
	}

	/**
	 * refreshView and both click handlers read mUserInfo and mFamilyInfo, and only this
	 * constructor sets them; the JSON string is built once here rather than on each click.
	 */
	public ContractChangeHolder(Activity activity, UserInfo userInfo) {
		super(activity);
		this.mUserInfo = userInfo;
		this.mFamilyInfo = userInfo.toJSON().toString();
	}

	@Override
	protected View initView() {
		mRealView = UtilsUi.inflate(R.layout.item_contractchange_list);
		mDoctorHeadPic = (CircleImageView) mRealView.findViewById(R.id.img_doctor_headpic);
		mDoctorName = (TextView) mRealView.findViewById(R.id.tv_doctor_name);
		mDoctorRank = (TextView) mRealView.findViewById(R.id.tv_doctor_rank);
		mDoctorAddress = (TextView) mRealView.findViewById(R.id.tv_doctor_address);
		mDoctorDepartment = (TextView) mRealView.findViewById(R.id.tv_doctor_department);
		mDoctorCategory = (TextView) mRealView.findViewById(R.id.tv_doctor_category);
		mDoctorSign = (TextView) mRealView.findViewById(R.id.btn_sign);
		mDoctorUnSign = (TextView) mRealView.findViewById(R.id.btn_unsing);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		UtilsUi.displayDoctorHead(getData().getHeadPic(), mDoctorHeadPic);
		mDoctorName.setText(getData().getName());
		mDoctorRank.setText(getData().getRank());
		mDoctorAddress.setText(getData().getHospitalArea());
		mDoctorDepartment.setText(getData().getDepartment());

		// Starting state: sign shown, unsign and category hidden. A SING doctor then shows the
		// category and unsign, and a user whose sign is "0" loses the sign button. For example, a
		// SING doctor with sign "0" shows the category and unsign but no sign button.
		mDoctorSign.setVisibility(View.VISIBLE);
		mDoctorUnSign.setVisibility(View.GONE);
		mDoctorCategory.setVisibility(View.GONE);
		if (DoctorInfo.SING.equals(getData().getCategory())) {
			mDoctorCategory.setVisibility(View.VISIBLE);
			mDoctorUnSign.setVisibility(View.VISIBLE);
		}
		if ("0".equals(mUserInfo.getSign())) {
			mDoctorSign.setVisibility(View.GONE);
		} 
		// Both branches set the colour, so a reused row that was highlighted for an area doctor
		// goes back to transparent.
		if ("1".equals(getData().getAreadoctor())) {
			mRealView.setBackgroundColor(UtilsUi.getColor(R.color.color_list_item));
		}else{
			mRealView.setBackgroundColor(UtilsUi.getColor(R.color.transparent));
		}

		// The listeners are set again on each bind, and getData() is read when the click happens,
		// so the intent carries the doctor bound to the row at that moment.
		mDoctorSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent signIntent = new Intent(mActivity, ApplySingProtocolActivity.class);
				signIntent.putExtra("parcelable_value", getData());
				signIntent.putExtra("familiy_info", mFamilyInfo);
				JumpManager.doJumpForward(mActivity, signIntent);
			}
		});
		mDoctorUnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent unSingIntent = new Intent(mActivity, DoctorSignActivity.class);
				unSingIntent.putExtra("parcelable_value", getData());
				// The "jump_type" value "type_unsing" is the only extra that sets this intent
				// apart from a plain DoctorSignActivity start; the key strings, with their
				// spelling, have to match what the receiving activity reads.
				unSingIntent.putExtra("jump_type", "type_unsing");
				unSingIntent.putExtra("familiy_info", mFamilyInfo);
				JumpManager.doJumpForward(mActivity, unSingIntent);
			}
		});

	}

}
