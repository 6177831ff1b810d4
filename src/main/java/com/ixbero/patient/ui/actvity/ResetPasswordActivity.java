/*
 * Lets a user reset a password by username in two steps. Requesting a code starts a 60-second
 * countdown on the request button and asks the server to send an SMS. On success, the returned
 * number and token are saved with the username in shared preferences as "user&number&token".
 * Resetting first checks the form fields locally, then matches the username and typed code against
 * that saved string, and posts the new password with the saved token. A Timer thread counts down
 * and posts ticks to mHandler, which updates the button; onDestroy cancels the timer.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolForgetPassword;
import com.ixbero.patient.ui.protocol.ProtocolSmsverificationTwo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends XinStatsBaseActivity implements
		View.OnClickListener {

	/**
	 * Message code for one countdown tick sent from the timer thread to mHandler.
	 */
	private static final int GET_VALID_CODE = 7001;
	/**
	 * Countdown start value in seconds; each timer tick lowers it by one.
	 */
	private static final int TIME_INTERVAL = 60;
	/**
	 * Shared-preference key that holds the "user&number&token" string written after a code
	 * request.
	 */
	private static final String CHECK_RESTPHONECODE = "check_restphonecode";

	// 重置界面
	private EditText mRegistName;
	private EditText mRegistCode;
	private TextView mBtnGetRegistCode;
	private EditText mRegistPassword;
	private EditText mConfirmPassword;
	private TextView mBtnReset;

	/**
	 * Written on the click thread and decremented on the timer thread; each tick sends the current
	 * value before decrementing, giving 60, 59, … 0.
	 */
	private int count;

	private String mLoginName;
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Runs on the main thread so the button can be changed safely from timer ticks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VALID_CODE: {
				int mCount = (Integer) msg.obj;
				// While the value is above zero the button shows the regain text with the seconds
				// left, e.g. "(60)" on the first tick, and ignores clicks. At zero, about 60
				// seconds later, the timer is stopped and the button is restored.
				if (mCount > 0) {
					mBtnGetRegistCode.setText(mContext
							.getString(R.string.register_mobile_vcode_regain)
							+ "(" + mCount + ")");
					mBtnGetRegistCode
							.setBackgroundResource(R.drawable.bg_btn_registcode_enable);
					mBtnGetRegistCode.setClickable(false);
				} else {
					timer.cancel();
					mBtnGetRegistCode.setText(mContext
							.getString(R.string.user_get_checkcode));
					mBtnGetRegistCode
							.setBackgroundResource(R.drawable.bg_btn_registcode);
					mBtnGetRegistCode.setClickable(true);
				}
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
		setContentView(R.layout.acvt_app_resetpassword);
		Intent intent = getIntent();
		if (intent != null) {
			// A non-empty value locks the username field and, after a successful reset, sends the
			// user to login instead of back.
			mLoginName = intent.getStringExtra("extral_result");
		}
		initTitle();
		initView();
	}

	/**
	 * 初始化头部导航栏
	 */
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setTitle(R.string.reset);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mRegistName = (EditText) findViewById(R.id.et_regist_name);
		mRegistCode = (EditText) findViewById(R.id.et_regist_code);
		mBtnGetRegistCode = (TextView) findViewById(R.id.tv_get_registcode);
		mBtnGetRegistCode.setOnClickListener(this);
		mRegistPassword = (EditText) findViewById(R.id.et_regist_password);
		mConfirmPassword = (EditText) findViewById(R.id.et_regist_confirmpassword);
		mBtnReset = (TextView) findViewById(R.id.tv_rest);
		mBtnReset.setOnClickListener(this);
		if (!TextUtils.isEmpty(mLoginName)) {
			mRegistName.setClickable(false);
			mRegistName.setFocusable(false);
			mRegistName.setText(mLoginName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_registcode:
			final String userName = mRegistName.getText().toString().trim();
			// Username rule: one letter, then 5 to 19 letters or digits, so 6 to 20 characters in
			// all. It is checked before the timer starts, so an invalid name starts no countdown.
			if (!userName.matches("^[a-zA-Z]{1}[a-zA-Z0-9]{5,19}$")) {
				XinToast.show(mActivity, getString(R.string.mine_notice_errorpusername));
				return;
			}
			count = TIME_INTERVAL;
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.obj = count;
					msg.what = GET_VALID_CODE;
					mHandler.sendMessage(msg);
					count--;
				}
			};

			// The first tick runs at once (delay 0), then once every 1000 ms. It runs whether or
			// not the SMS request succeeds.
			timer.schedule(timerTask, 0, 1000);
			ProtocolSmsverificationTwo smsPro = new ProtocolSmsverificationTwo(
					mActivity, userName);
			smsPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

				@Override
				public void onSuccess(XinResponse success) {
					JSONObject resJson = success.getContent();
					String number = UtilsJson.getString(resJson, "number");
					String token = UtilsJson.getString(resJson, "token");
					String phoneNum = UtilsJson.getString(resJson, "phonenum");
					// Without a number nothing is stored, so a later reset fails the saved-code
					// check.
					if (TextUtils.isEmpty(number)) {
						return;
					}
					// The field order here must match the indices tryReset reads: 0 is the
					// username, 1 is the code, 2 is the token.
					String phoneAndCode = new StringBuilder(userName).append(
							"&").append(number).append("&").append(token)
							.toString();
					XinToast.showLong(
									mActivity,
									getString(R.string.success_phonecode_message,
											UtilsString.getPhoneNum(phoneNum))
									);
					UtilsSharedPreference.setStringValue(mContext,
							CHECK_RESTPHONECODE, phoneAndCode);
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFail(XinResponse response) {
				}

			});

			break;
		case R.id.tv_rest:
			tryReset();
			break;
		default:
			break;
		}
	}

	/**
	 * 尝试找回密码
	 */
	private void tryReset() {
		String userName = mRegistName.getText().toString().trim();
		String registCode = mRegistCode.getText().toString().trim();
		String passwordOne = mRegistPassword.getText().toString().trim();
		String passwordTwo = mConfirmPassword.getText().toString().trim();

		if (!userName.matches("^[a-zA-Z]{1}[a-zA-Z0-9]{5,19}$")) {
			XinToast.show(mActivity, getString(R.string.mine_notice_errorpusername));
		} else if (TextUtils.isEmpty(registCode)) {
			XinToast.show(mActivity, "验证码不能为空");
		} else if (!passwordOne.matches("^[\\w\\W]{6,20}$")) {
			XinToast.show(mActivity, "请输入6-20位有效密码");
		} else if (!passwordOne.equals(passwordTwo)) {
			XinToast.show(mActivity, "两次密码不一致");
		} else {
			String[] checkArr = UtilsSharedPreference.getStringValue(mContext,
					CHECK_RESTPHONECODE).split("&");
			// A saved string with fewer than three parts, a different username, a wrong code or an
			// empty token all give the same error.
			if (checkArr.length < 3
					|| !userName.equals(checkArr[0])
					|| !registCode.equals(checkArr[1])
					|| TextUtils.isEmpty(checkArr[2])) {
				XinToast.show(mActivity, "请输入正确的验证码");
				return;
			}
			showProgressDialog();
			ProtocolForgetPassword forgetPro = new ProtocolForgetPassword(
					mActivity, userName, passwordOne, checkArr[2]);
			forgetPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

				@Override
				public void onSuccess(XinResponse response) {
					// If the screen was opened with a login name, all activities are closed, log
					// data is cleared and login opens; otherwise it simply goes back.
					if (!TextUtils.isEmpty(mLoginName)) {
						XinStatsBaseActivityManager.exitAPP();
						
						BaseApplication.cleanAllLogData(mContext);
						
						Intent intent = new Intent(mActivity, LoginActivity.class);
						JumpManager.doJumpForward(mActivity,intent);
					} else {
						JumpManager.doJumpBack(mActivity);
					}
				}

				@Override
				public void onFinish() {
					// Hides the dialog shown before the request, whatever the outcome.
					hidnProgressDialog();
				}

				@Override
				public void onFail(XinResponse response) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from posting to a handler whose views belong to a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
