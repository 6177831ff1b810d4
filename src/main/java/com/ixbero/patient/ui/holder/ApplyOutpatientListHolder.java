/*
 * List row for a DoctorInfo that shows the doctor's head picture, name, rank, hospital area and
 * department, plus a category badge for signing doctors. initView looks up the views once and
 * refreshView fills them for whichever doctor the row is bound to.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.ui.bean.DoctorInfo;

public class ApplyOutpatientListHolder extends BaseHolder<DoctorInfo> {

	private CircleImageView mDoctorHeadPic;
	private TextView mDoctorName;
	private TextView mDoctorRank;
	private TextView mDoctorAddress;
	private TextView mDoctorDepartment;
	private TextView mDoctorCategory;

	public ApplyOutpatientListHolder(Activity activity) {
		super(activity);
	}

	@Override
	protected View initView() {
		View mRealView = UtilsUi.inflate(R.layout.item_outpatient);
		mDoctorHeadPic = (CircleImageView) mRealView.findViewById(R.id.img_doctor_headpic);
		mDoctorName = (TextView) mRealView.findViewById(R.id.tv_doctor_name);
		mDoctorRank = (TextView) mRealView.findViewById(R.id.tv_doctor_rank);
		mDoctorAddress = (TextView) mRealView.findViewById(R.id.tv_doctor_address);
		mDoctorDepartment = (TextView) mRealView.findViewById(R.id.tv_doctor_department);
		mDoctorCategory = (TextView) mRealView.findViewById(R.id.tv_doctor_category);

		return mRealView;
	}

	@Override
	public void refreshView(int position) {
		// Loads the head picture through the shared helper on every bind, so a recycled row never
		// keeps the previous doctor's picture.
		UtilsUi.displayDoctorHead(getData().getHeadPic(), mDoctorHeadPic);

		mDoctorName.setText(getData().getName());
		mDoctorRank.setText(getData().getRank());
		mDoctorAddress.setText(getData().getHospitalArea());
		mDoctorDepartment.setText(getData().getDepartment());

		// Hidden first and then shown only when the category equals DoctorInfo.SING, so a reused
		// row cannot keep the badge from an earlier doctor.
		mDoctorCategory.setVisibility(View.GONE);
		if (DoctorInfo.SING.equals(getData().getCategory())) {
			mDoctorCategory.setVisibility(View.VISIBLE);
		}

	}

}
