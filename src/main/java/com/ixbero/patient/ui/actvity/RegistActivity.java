/*
 * Registers a new account after checking the username, phone, SMS code and password on the device.
 * Asking for a code starts a 60-second countdown on the button and sends an SMS request. A success
 * reply stores "phone&code" in shared preferences, and tryRegist compares the entered phone and
 * code with that pair before posting the registration. On success the username and password return
 * to the caller as a RESULT_OK result. onDestroy clears the stored pair and cancels the timer.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol.ProtocolResultCallBack;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolRegist;
import com.ixbero.patient.ui.protocol.ProtocolSmsverification;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends XinStatsBaseActivity implements
		OnClickListener {
	private static final int GET_VALID_CODE = 7001;
	private static final int TIME_INTERVAL = 60;
	/**
	 * Preference key holding "phone&code" from the last SMS reply that carried a number; it is set
	 * to empty in onDestroy.
	 */
	private static final String CHECK_PHONECODE = "check_phonecode";

	private EditText mRegistName, mRegistPhone, mRegistCode, mRegistPassword,
			mConfirmPassword;
	private TextView mBtnGetRegistCode, mBtnRegist, mBtnRegistProtocol;
	
	/**
	 * Seconds left: set to TIME_INTERVAL on each request and decremented on the timer thread after
	 * each tick is posted.
	 */
	private  int count;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Runs on the main thread, where the button may be changed; each message carries the count as
	 * it was when the tick was sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_VALID_CODE:
				int mCount = (Integer) msg.obj;
				// A positive count shows the regain text with the seconds left, e.g. "(60)" on the
				// first tick, and blocks clicks. The tick carrying 0, sixty seconds later, cancels
				// the timer and restores the button.
				if (mCount > 0) {
					mBtnGetRegistCode.setText(new StringBuilder(mContext.getString(R.string.register_mobile_vcode_regain)).append("(").append(mCount).append(")").toString());
					mBtnGetRegistCode
							.setBackgroundResource(R.drawable.bg_btn_registcode_enable);
					mBtnGetRegistCode.setClickable(false);
				} else {
					timer.cancel();
					mBtnGetRegistCode.setText(mContext.getString(R.string.user_get_checkcode));
					mBtnGetRegistCode
							.setBackgroundResource(R.drawable.bg_btn_registcode);
					mBtnGetRegistCode.setClickable(true);
				}
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_app_regist);
		initTitle();
		initView();
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setTitle(getString(R.string.regist));
		mTitleBar.setLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	private void initView() {
		mRegistName = (EditText) findViewById(R.id.et_regist_username);
		mRegistPhone = (EditText) findViewById(R.id.et_regist_name);
		mRegistCode = (EditText) findViewById(R.id.et_regist_code);
		mBtnGetRegistCode = (TextView) findViewById(R.id.tv_get_registcode);
		mBtnGetRegistCode.setOnClickListener(this);
		mRegistPassword = (EditText) findViewById(R.id.et_regist_password);
		mConfirmPassword = (EditText) findViewById(R.id.et_regist_confirmpassword);
		mBtnRegist = (TextView) findViewById(R.id.tv_regist);
		mBtnRegist.setOnClickListener(this);
		mBtnRegistProtocol = (TextView) findViewById(R.id.tv_regist_protocol);
		mBtnRegistProtocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist:
			tryRegist();
			break;
		case R.id.tv_get_registcode:
			final String registPhone = mRegistPhone.getText().toString()
					.trim();
			// Accepts 11 digits, or a 7-8 digit number with an optional 3-4 digit prefix and
			// hyphen, optionally followed by a hyphen and an extension of 1-4 digits; matches
			// requires the whole string to fit.
			if (!registPhone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
				XinToast.show(mActivity,
						getString(R.string.mine_notice_errorphonenumber));
				return;
			}
			//倒计时效果
			// 设置定时器
			count = TIME_INTERVAL;
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					android.os.Message msg = android.os.Message.obtain();
					msg.obj = count;
					msg.what = GET_VALID_CODE;
					mHandler.sendMessage(msg);
					count--;
				}
			};
			// The first tick runs at once, then one every 1000 ms.
			timer.schedule(timerTask, 0, 1000);

			// 请求验证码
			ProtocolSmsverification smsPro = new ProtocolSmsverification(
					mActivity, registPhone);
			smsPro.postRequest( mRequestQueue,
					new ProtocolResultCallBack() {

						@Override
						public void onSuccess(XinResponse success) {
							String number = UtilsJson.getString(success.getContent(), "number");
							if (!TextUtils.isEmpty(number)) {
								// For phone 13800000000 and number 1234 this stores
								// "13800000000&1234", which tryRegist splits back on the &.
								String phoneAndCode = new StringBuilder(registPhone).append("&").append(number).toString();
								XinToast.showLong(mActivity,
										getString(R.string.success_phonecode_message,UtilsString.getPhoneNum(registPhone)));
								UtilsSharedPreference.setStringValue(mContext, CHECK_PHONECODE, phoneAndCode);
							}
						}
						@Override
						public void onFinish() {

						}

						@Override
						public void onFail(XinResponse response) {

						}
					});
			break;
		default:
			break;
		}
	}

	private void tryRegist() {

		final String registUserName = mRegistName.getText().toString().trim();
		final String passwordOne = mRegistPassword.getText().toString().trim();
		final String passwordTwo = mConfirmPassword.getText().toString().trim();
		String registPhone = mRegistPhone.getText().toString().trim();
		String registCode = mRegistCode.getText().toString().trim();
		// Username: a letter followed by 5-19 letters or digits, 6-20 characters in total.
		if (!registUserName.matches("^[a-zA-Z]{1}[a-zA-Z0-9]{5,19}$")) {
			XinToast.show(mActivity,
					getString(R.string.mine_notice_errorpusername));
		} else if (!registPhone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
			XinToast.show(mActivity,
					getString(R.string.mine_notice_errorphonenumber));
		} else if (TextUtils.isEmpty(registCode)) {
			XinToast.show(mActivity, "验证码不能为空");
		} else if (!passwordOne.matches("^[\\w\\W]{6,20}$")) {
			XinToast.show(mActivity, "请输入6-20位有效密码");
		} else if (!passwordOne.equals(passwordTwo)) {
			XinToast.show(mActivity, "两次密码不一致");
		} else {
			String[] checkArr=UtilsSharedPreference.getStringValue(mContext, CHECK_PHONECODE).split("&");
			// no stored code yet means the check must fail
			if(checkArr.length<2||!registPhone.equals(checkArr[0])||!registCode.equals(checkArr[1])){
				XinToast.show(mActivity, getString(R.string.error_phonecode_message));
			}else{
				showProgressDialog();
				// 提交请求
				ProtocolRegist registPro = new ProtocolRegist(mActivity,
						registUserName, registPhone, passwordOne);
				registPro.postRequest(mBtnRegist , mRequestQueue,
						new ProtocolResultCallBack() {

							@Override
							public void onSuccess(XinResponse success) {
								XinToast.show(mActivity, "注册成功,请登陆");
								Intent intent=new Intent();
								intent.putExtra("user_name", registUserName);
								intent.putExtra("user_password", passwordOne);
								// Returns the credentials to the starting activity as the extras
								// user_name and user_password.
								setResult(RESULT_OK, intent);
								JumpManager.doJumpBack(mActivity);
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
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the stored pair, so a later registration screen needs a fresh code.
		UtilsSharedPreference.setStringValue(mContext, CHECK_PHONECODE, "");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
	}

}
