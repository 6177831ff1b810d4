package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolLoginverification;
import com.ixbero.patient.ui.protocol.ProtocolSmsverification;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 填写预留手机的验证页面
 * 
 */
public class PerfectUserInfoCodeActivity extends XinStatsBaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBar;
	private TextView mBtnGetRegistCode;
	private EditText mRegistCode;
	private UserInfo mUserInfo;
	private String mPeopleId;
	private String mReservePhone;
	private String mUniId;
	private String mName;
	private Timer timer;
	private TimerTask timerTask;
	private int count;
	private static final int TIME_INTERVAL = 60;
	private static final int GET_VALID_CODE = 7001;
	private static final String CHECK_PHONECODE = "check_phonecode";
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_VALID_CODE: // 获取验证码
				int mCount = (Integer) msg.obj;
				if (mCount > 0) {
					mBtnGetRegistCode.setText(mContext
							.getString(R.string.register_mobile_vcode_regain)
							+ "(" + mCount + ")");
					mBtnGetRegistCode.setBackgroundResource(R.drawable.bg_btn_registcode_enable);
					mBtnGetRegistCode.setClickable(false);
				} else {
					timer.cancel();
					mBtnGetRegistCode.setText(mContext
							.getString(R.string.user_get_checkcode));
					mBtnGetRegistCode.setBackgroundResource(R.drawable.bg_btn_registcode);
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
		setContentView(R.layout.acvt_perfect_userinfo_code);
		mUserInfo=UserManager.getUserInfo(mContext);
		XinStatsBaseActivityManager.addTempActivity(mActivity);
		Intent intent = getIntent();
		if (intent != null) {
			mReservePhone = intent.getStringExtra("reservePhone");
			mPeopleId = intent.getStringExtra("peopleId");
			mUniId = intent.getStringExtra("uniId");
			mName = intent.getStringExtra("userName");
		}

		initTitle();
		initView();
	}

	private void initView() {
		mBtnGetRegistCode = (TextView) findViewById(R.id.tv_get_registcode);
		mBtnGetRegistCode.setOnClickListener(this);
		mRegistCode = (EditText) findViewById(R.id.et_regist_code);
	}

	private void doNext() {
		String code = mRegistCode.getText().toString().trim();
		
		String phoneCodeString = UtilsSharedPreference.getStringValue(mContext, CHECK_PHONECODE);
		String[] phoneCodes=phoneCodeString.split("&");
		if(phoneCodes.length==2&&mReservePhone.equals(phoneCodes[0])&&code.equals(phoneCodes[1])){
			requesetServer(mPeopleId,"1");
		}else{
			XinToast.show(mContext,getString(R.string.error_phonecode_message));
		}
	}

	/**
	 * 向服务器发送请求
	 * 
	 */
	private void requesetServer(String peopleId,String type) {
		ProtocolLoginverification logPro = new ProtocolLoginverification(mActivity,
				mUserInfo.getUserId(), peopleId, mUniId, mName,type);
		logPro.postRequest(mTitleBar.getRightView(), mRequestQueue,
				new BaseProtocol.ProtocolResultCallBack() {
					@Override
					public void onSuccess(XinResponse response) {
						JSONObject responseJson = response.getContent();
						disposeResponse(responseJson);
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFail(XinResponse fail) {

					}
				});
	}

	protected void disposeResponse(JSONObject responseJson) {
		String resType=UtilsJson.getString(responseJson, "state");
		if("3".equals(resType)){
			//刷新用户数据
			mUserInfo=UserManager.getUserManager(mContext).getUserInfo();
			mUserInfo.refreshUserInfo(mContext, responseJson.toString());
			UserManager.storeUserInfoDirect(mContext,mUserInfo.toJSON().toString());
			//完善
			Intent reviseIntent = new Intent(mActivity, ReviseUserInfoActivity.class);
			reviseIntent.putExtra("jumptype", "revise_mine_jump");
			JumpManager.doJumpForward(mActivity, reviseIntent);
		}

	}

	private void initTitle() {
		mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.mine_perfect_info);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setRightText(R.string.next);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
		mTitleBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNext();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_registcode:
			if (!TextUtils.isEmpty(mReservePhone)
					&& mReservePhone
							.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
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
				timer.schedule(timerTask, 0, 1000);
				ProtocolSmsverification smsPro = new ProtocolSmsverification(mActivity,
						mReservePhone);
				smsPro.postRequest(mRequestQueue,
						new BaseProtocol.ProtocolResultCallBack() {
							@Override
							public void onSuccess(XinResponse success) {
								String number = UtilsJson.getString(
										success.getContent(),
										"number");
								if (!TextUtils.isEmpty(number)) {
									String phoneAndCode=mReservePhone+"&"+number;
									XinToast.showLong(
											mContext,
											R.string.success_phonecode_message,
											UtilsString.getPhoneNum(mReservePhone));
									UtilsSharedPreference.setStringValue(mContext, CHECK_PHONECODE,phoneAndCode);
								}
							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFail(XinResponse fail) {

							}
						});
			} else {
				XinToast.show(mContext,
						getString(R.string.mine_commu_errorphonenumber));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XinStatsBaseActivityManager.removeTempActivity(mActivity);
		UtilsSharedPreference.setStringValue(mContext, CHECK_PHONECODE,"");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
