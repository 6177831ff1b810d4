/*
 * Shows a doctor next to one person and submits either a sign or an unsign request for them,
 * depending on the "jump_type" extra. onCreate reads the doctor parcel, the jump type and an
 * optional member JSON from the intent, then runs initTitle, initView and initData in that order.
 * Tapping the commit button calls saveToService, which posts one of two protocols. On success, a
 * notice dialog calls XinStatsBaseActivityManager.exitTemp, and this activity registered with that
 * manager in onCreate.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.base.view.XinSpinner;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolSignapply;
import com.ixbero.patient.ui.protocol.ProtocolSolutionSign;

import java.util.Arrays;
import java.util.List;

/**
 * 签约/解约医生界面
 * 
 */
public class DoctorSignActivity extends XinStatsBaseActivity implements
		View.OnClickListener {

	/**
	 * Commit button; each branch of saveToService also passes it to postRequest as the first
	 * argument.
	 */
	private TextView mBtnCommit;

	/**
	 * Raw member JSON from the "familiy_info" extra; when it is non-empty it replaces the
	 * logged-in user as the person the request is for.
	 */
	private String mFamilyInfo;
	/**
	 * Only the exact value "type_unsing" selects unsign mode; any other value, null included,
	 * means sign mode, because the literal is always on the left of equals.
	 */
	private String mJumpType;

	private CircleImageView mDoctorHeadpic;
	private CircleImageView mFamilyHeadpic;

	private TextView mFamilyName;
	private TextView mFamilyGender;
	private TextView mFamilyAge;
	private TextView mFamilyIdcode;
	private TextView mFamilyFeature;

	private TextView mDoctorLeve;
	private TextView mDoctorName;
	private TextView mDoctorOffice;
	private TextView mDoctorAddress;

	/**
	 * Person the request is for: the logged-in user by default, or the member parsed from
	 * mFamilyInfo.
	 */
	private UserInfo mUserInfo;
	private DoctorInfo mDoctorInfo;

	/**
	 * Reason picker; its current text is sent with the unsign request.
	 */
	private XinSpinner mSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_doctor_sign);

		// Default person, overwritten below when a member JSON is present, so signing for oneself
		// needs no extra.
		mUserInfo = UserManager.getUserInfo(mContext);

		Intent intent = getIntent();

		if (intent != null) {
			mDoctorInfo = intent.getParcelableExtra("parcelable_value");

			mJumpType = intent.getStringExtra("jump_type");

			mFamilyInfo = intent.getStringExtra("familiy_info");

			if (!TextUtils.isEmpty(mFamilyInfo)) {
				mUserInfo = UserInfo.getInstance(mContext, mFamilyInfo);
			}
		} else {
			JumpManager.doJumpBack(mActivity);
		}

		// Paired with removeActivity in onDestroy; the success dialogs call exitTemp on the same
		// manager.
		XinStatsBaseActivityManager.addTempActivity(mActivity);

		// Order matters: initView must look up the views before initData writes into them, and
		// both title and button read mJumpType, which was set above.
		initTitle();
		initView();
		initData();
	}

	private void initData() {
		UtilsUi.displayDoctorHead(mDoctorInfo.getHeadPic(), mDoctorHeadpic);
		UtilsUi.displayUserHead(mUserInfo.getHeadPic(), mFamilyHeadpic);

		mFamilyName.setText(mUserInfo.getFirstName());
		mFamilyGender.setText(UtilsString
				.getUserBooleanTag(mUserInfo.getGender()));
		// Age and category are not set raw but formatted into string resources, each passed as the
		// single format argument.
		mFamilyAge.setText(mActivity.getString(R.string.mine_lable_age_unit,
				mUserInfo.getAge()));
		mFamilyIdcode.setText(mUserInfo.getSocialId());

		mFamilyFeature.setText(mActivity.getString(
				R.string.healthcenter_familymanagement_feature,
				mUserInfo.getCategory()));

		mDoctorName.setText(mDoctorInfo.getName());
		mDoctorLeve.setText(mDoctorInfo.getRank());
		mDoctorAddress.setText(mDoctorInfo.getHospitalArea());
		mDoctorOffice.setText(mDoctorInfo.getDepartment());
	}

	private void initView() {
		mDoctorHeadpic = (CircleImageView) findViewById(R.id.iv_doctor_headpic);
		mDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
		mDoctorLeve = (TextView) findViewById(R.id.tv_doctor_leve);
		mDoctorAddress = (TextView) findViewById(R.id.tv_doctor_address);
		mDoctorOffice = (TextView) findViewById(R.id.tv_doctor_office);

		mFamilyHeadpic = (CircleImageView) findViewById(R.id.iv_home_headpic);
		mFamilyName = (TextView) findViewById(R.id.tv_home_name);
		mFamilyGender = (TextView) findViewById(R.id.tv_home_gender);
		mFamilyAge = (TextView) findViewById(R.id.tv_home_age);
		mFamilyIdcode = (TextView) findViewById(R.id.tv_home_identification_code);
		mFamilyFeature = (TextView) findViewById(R.id.tv_home_feature);

		mBtnCommit = (TextView) findViewById(R.id.btn_commit);
		mBtnCommit.setOnClickListener(this);
		// Uses the same mode test as the title, so title and button always name the same action.
		mBtnCommit
				.setText("type_unsing".equals(mJumpType) ? R.string.community_doctor_unsign
						: R.string.community_doctor_sign);

		mSpinner = (XinSpinner) findViewById(R.id.spinner);

		mSpinner.setHintText("选择原因");

		// The reason list is loaded in both modes, but only unsign mode makes the spinner visible;
		// sign mode keeps the visibility the layout gives it.
		String[] resArr = mContext.getResources().getStringArray(
				R.array.unsing_reason);

		List<String> resList = Arrays.asList(resArr);

		mSpinner.setList(resList);

		if ("type_unsing".equals(mJumpType)) {
			mSpinner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 提交签约/解约请求
	 */
	private void saveToService() {
		// The progress dialog is hidden only in onFinish of whichever request runs below.
		showProgressDialog();
		if ("type_unsing".equals(mJumpType)) {
			// Unsign sends the person's id and the spinner text as the reason; no doctor id is
			// sent.
			ProtocolSolutionSign unSignPro = new ProtocolSolutionSign(mActivity,
					mUserInfo.getId(), mSpinner.getText());

			unSignPro.postRequest(mBtnCommit, mRequestQueue,
					new BaseProtocol.ProtocolResultCallBack() {

						@Override
						public void onSuccess(XinResponse response) {
							// Success shows a notice whose button first dismisses the dialog and
							// then calls exitTemp.
							UtilsUi.showNoticeDialog(
									mActivity,
									UtilsUi.getString(R.string.noticy_unsign_success),
									new XinEmptyDialog.BtnOnClickListener() {

										@Override
										public void onClick(Dialog dialog,
												XinEmptyDialog.BtnView view) {
											dialog.dismiss();
											XinStatsBaseActivityManager
													.exitTemp();
										}
									});
						}

						@Override
						public void onFinish() {
							hidnProgressDialog();
						}

						// Failure adds nothing of its own; the progress dialog is still hidden
						// through onFinish.
						@Override
						public void onFail(XinResponse response) {

						}
					});
		} else {
			// Sign sends four values: the person's id, the doctor's uid, the person's first name
			// and the doctor's name.
			ProtocolSignapply signPro = new ProtocolSignapply(mActivity,
					mUserInfo.getId(), mDoctorInfo.getUid(),
					mUserInfo.getFirstName(), mDoctorInfo.getName());

			signPro.postRequest(mBtnCommit, mRequestQueue,
					new BaseProtocol.ProtocolResultCallBack() {

						@Override
						public void onSuccess(XinResponse response) {
							UtilsUi.showNoticeDialog(
									mActivity,
									UtilsUi.getString(R.string.noticy_sign_success),
									new XinEmptyDialog.BtnOnClickListener() {

										@Override
										public void onClick(Dialog dialog,
												XinEmptyDialog.BtnView view) {
											dialog.dismiss();
											XinStatsBaseActivityManager
													.exitTemp();
										}
									});
						}

						@Override
						public void onFinish() {
							hidnProgressDialog();
						}

						@Override
						public void onFail(XinResponse response) {

						}
					});
		}

	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);

		mTitleBar
				.setTitle("type_unsing".equals(mJumpType) ? R.string.community_doctor_unsign
						: R.string.community_doctor_sign);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the commit button is routed here; clicks from other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_commit:
			saveToService();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addTempActivity call made in onCreate.
		XinStatsBaseActivityManager.removeActivity(mActivity);
	}

}
