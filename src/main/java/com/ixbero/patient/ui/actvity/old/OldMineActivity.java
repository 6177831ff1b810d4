/*
 * Shows the signed-in user's profile from the locally cached user info and links to the edit, QR
 * code, contact and settings screens. onCreate reads the cached info, sets up the title bar and
 * views, and copies the info into the views through fillData. It then asks the server for fresh
 * login info and stores the reply through UserManager. The views are refilled only in
 * onActivityResult, after the edit screen returns: it reloads the info from UserManager and calls
 * fillData again. Every click on the page goes through the single onClick, which picks the target
 * screen by view id.
 */
package com.ixbero.patient.ui.actvity.old;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.CircleImageView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.actvity.ConnectUsActivity;
import com.ixbero.patient.ui.actvity.QrCodeDetailActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoActivity;
import com.ixbero.patient.ui.actvity.SettingActivity;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;

/**
 * 个人信息页面
 */
public class OldMineActivity extends XinStatsBaseActivity implements
		View.OnClickListener {
	/**
	 * Request code used when opening the edit screen; onActivityResult refreshes the page only
	 * when this code comes back.
	 */
	private final static int REQUEST_CHANGEINFO = 1002;

	private ImageView mQrcode;
	private CircleImageView mPatientHeadpic;
	private TextView mPatientName;
	private TextView mPatientGender;
	private TextView mPatientAge;
	private TextView mPatientStyle;
	private TextView mPatientHeight;
	private TextView mPatientWeight;
	private TextView mPatientPhoneNumber;
	private TextView mPatientAddress;

	private TextView mBtnSetting;
	private TextView mBtnContactUs;
	private LinearLayout mBtnMineInfo;

	/**
	 * Profile shown on the page. It is replaced in onCreate and onActivityResult, and read by
	 * fillData and by the QR code click.
	 */
	private UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_home_mine);

		// Must be read before fillData(), which dereferences mUserInfo for every field.
		mUserInfo = UserManager.getUserInfo(mContext);
		initTitle();
		// initView() has to run before fillData(), because fillData() writes into the views looked
		// up there.
		initView();
		fillData();
		// Runs last, so the page already shows the cached data while the request is in flight.
		loadData();
	}

	private void loadData() {
		UserManager.getUserManager(mContext).requestLoginInfo(mActivity, mRequestQueue,
				new BaseProtocol.ProtocolResultCallBack() {

					@Override
					public void onSuccess(XinResponse response) {
						// The fresh content only goes to storage here; the views keep the values
						// fillData set earlier until fillData runs again.
						UserManager.storeUserInfoDirect(UtilsUi.getContext(),
								response.getContent().toString());
					}

					@Override
					public void onFail(XinResponse response) {
					}

					@Override
					public void onFinish() {
						hidnProgressDialog();
					}
				});
	}

	/**
	 * 填充UI数据
	 */
	private void fillData() {
		// Each value comes straight from mUserInfo. Age, height and weight are passed as format
		// arguments into their string resources, so their unit text comes from the resources.
		UtilsUi.displayUserHead(mUserInfo.getHeadPic(), mPatientHeadpic);
		mPatientName.setText(mUserInfo.getFirstName());
		mPatientGender.setText(UtilsString.getUserBooleanTag(mUserInfo
				.getGender()));
		mPatientAge.setText(getString(R.string.mine_lable_age_unit,
				mUserInfo.getAge()));
		mPatientStyle.setText(getString(
				R.string.healthcenter_familymanagement_feature,
				mUserInfo.getCategory()));

		mPatientPhoneNumber.setText(mUserInfo.getPhoneNum());
		mPatientAddress.setText(mUserInfo.getAddress());

		mPatientHeight.setText(getString(R.string.mine_lable_height_unit,
				mUserInfo.getHeight()));
		mPatientWeight.setText(getString(R.string.mine_lable_weight_unit,
				mUserInfo.getWeight()));
	}

	/**
	 * 初始化view 并注册监听器
	 */
	private void initView() {
		mPatientHeadpic = (CircleImageView) findViewById(R.id.img_patient_headpic);
		mPatientName = (TextView) findViewById(R.id.tv_patient_name);
		mPatientGender = (TextView) findViewById(R.id.tv_patient_gender);
		mPatientAge = (TextView) findViewById(R.id.tv_patient_age);
		mPatientStyle = (TextView) findViewById(R.id.tv_patient_style);
		mPatientPhoneNumber = (TextView) findViewById(R.id.tv_patient_phonenumber);
		mPatientAddress = (TextView) findViewById(R.id.tv_patient_address);
		mPatientHeight = (TextView) findViewById(R.id.tv_patient_height);
		mPatientWeight = (TextView) findViewById(R.id.tv_patient_weight);

		mBtnMineInfo = (LinearLayout) findViewById(R.id.btn_mine_info);
		// All four clickable views share this activity as their listener, so onClick must handle
		// each of their ids.
		mBtnMineInfo.setOnClickListener(this);

		mQrcode = (ImageView) findViewById(R.id.user_qrcode);
		mQrcode.setOnClickListener(this);

		mBtnSetting = (TextView) findViewById(R.id.tv_setting);
		mBtnSetting.setOnClickListener(this);
		mBtnContactUs = (TextView) findViewById(R.id.tv_contact_us);
		mBtnContactUs.setOnClickListener(this);

		// The border width of 3 and the white colour are set in code, after the view lookup.
		mPatientHeadpic.setBorderWidth(3);
		mPatientHeadpic.setBorderColor(Color.WHITE);

	}

	/**
	 * 初始化头部导航title
	 */
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getString(R.string.mine_titlebar_name));
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});

	}

	/**
	 * 接受回传信息 更新ui
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so returning from the edit screen by any means,
		// including cancelling, reloads the user info and refills the views.
		switch (requestCode) {
		case REQUEST_CHANGEINFO:
			mUserInfo = UserManager.getUserManager(mActivity).getUserInfo();
			fillData();
			break;
		}
	}

	/**
	 * View 的各种监听
	 */
	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.btn_mine_info:// 基本信息
			i = new Intent(mActivity, ReviseUserInfoActivity.class);
			// The REVISE_MINE jump type is handed to the edit screen. Starting it for a result
			// makes onActivityResult run with REQUEST_CHANGEINFO on return.
			i.putExtra(ReviseUserInfoActivity.TAG_JUMPTYPE, ReviseUserInfoActivity.REVISE_MINE);
			JumpManager.doJumpForwardWithResult(mActivity, i,
					REQUEST_CHANGEINFO);
			break;
		case R.id.user_qrcode:// 二维码
			i = new Intent(mActivity, QrCodeDetailActivity.class);
			// The whole user info, serialized to JSON, is passed as the QR code content.
			i.putExtra("qrcode_content", mUserInfo.toJSON().toString());
			JumpManager.doJumpForward(mActivity, i);
			break;
		case R.id.tv_contact_us:// 联系我们
			i = new Intent(mActivity, ConnectUsActivity.class);
			JumpManager.doJumpForward(mActivity, i);
			break;
		case R.id.tv_setting:// 设置
			i = new Intent(mActivity, SettingActivity.class);
			JumpManager.doJumpForward(mActivity, i);
			break;
		}
	}

}
