/*
 * Login screen: it checks that a name and password were entered, saves them to shared preferences,
 * and sends the login request through UserManager. On success it stores the returned user content
 * and goes to PerfectUserInfoActivity when the profile has no social id, otherwise to
 * MainTabActivity. The registration screen is started for a result, and a RESULT_OK reply fills
 * both fields with the name and password it returns.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;

/**
 * APP登录页面
 *
 */
public class LoginActivity extends XinStatsBaseActivity implements
		View.OnClickListener {

	private EditText mLoginName;
	private EditText mLoginPassword;
	
	private TextView mBtnLogin;
	private TextView mBtnForgetPassword;
	private TextView mBtnRegist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_app_login);
		initView();
		// Removes this screen from XinStatsBaseActivityManager once the view is set up.
		XinStatsBaseActivityManager.removeActivity(mActivity);
	}
	
	private void initView(){
		mLoginName = (EditText) findViewById(R.id.et_login_name);
		mLoginPassword = (EditText) findViewById(R.id.et_login_password);
		
		mBtnLogin = (TextView) findViewById(R.id.tv_login);
		mBtnLogin.setOnClickListener(this);
		mBtnForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		mBtnForgetPassword.setOnClickListener(this);
		mBtnRegist = (TextView) findViewById(R.id.tv_regist);
		mBtnRegist.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// Both inputs are trimmed, so whitespace-only input counts as empty and stops with a
			// toast before any request is sent.
			final String loginName = mLoginName.getText().toString().trim();
			final String loginPassword = mLoginPassword.getText().toString().trim();
			if (TextUtils.isEmpty(loginName)) {
				XinToast.show(mActivity, R.string.hint_login_notice_username);
				return;
			}
			if (TextUtils.isEmpty(loginPassword)) {
				XinToast.show(mActivity, R.string.hint_login_notice_password);
				return;
			}
			// 请求登录操作
			showProgressDialog();
			//将用户名和密码记录下来
			UtilsSharedPreference.setStringValue(mContext, "user_name",UtilsString.getLowerCase(loginName));
			// The saved copies pass through UtilsString.getLowerCase, while the request below is
			// sent the trimmed values unchanged.
			UtilsSharedPreference.setStringValue(mContext, "user_password",UtilsString.getLowerCase(loginPassword));
			// The progress dialog shown just above is hidden in onFinish.
			UserManager.getUserManager(mContext).requestLogin(mActivity,mBtnLogin, loginName,loginPassword, mRequestQueue,new BaseProtocol.ProtocolResultCallBack() {
				@Override
				public void onSuccess(XinResponse success) {
					//保存用户信息
					UserManager.storeUserInfoDirect(
							UtilsUi.getContext(),
							success.getContent().toString());
					// TextUtils.isEmpty is true for a null or empty social id, and in either case
					// the user goes to the profile-completion screen instead of the main tabs.
					UserInfo userInfo = UserInfo.getInstance(
							mContext, success.getContent()
									.toString());
					// 跳转到首页
					//如果这个人还没有没有完善资料跳转到完善资料页面里面去
					if(TextUtils.isEmpty(userInfo.getSocialId())){						
						Intent intent = new Intent(mActivity, PerfectUserInfoActivity.class);
						JumpManager.doJumpForwardFinish(mActivity, intent);
					}else{
						Intent intent = new Intent(mActivity, MainTabActivity.class);
						JumpManager.doJumpForwardFinish(mActivity, intent);
					}
				}
				// On failure nothing happens here beyond onFinish hiding the progress dialog.
				@Override
				public void onFail(XinResponse response) {
					
				}
				@Override
				public void onFinish() {
					hidnProgressDialog();
				}
			});
			break;

		case R.id.tv_forget_password:
			Intent intentResetPasswd = new Intent(mActivity,ResetPasswordActivity.class);
			JumpManager.doJumpForward(mActivity, intentResetPasswd);
			break;

		case R.id.tv_regist:
			Intent intentRegist = new Intent(mActivity,RegistActivity.class);
			// Request code 1001 starts registration; its result comes back through
			// onActivityResult.
			JumpManager.doJumpForwardWithResult(mActivity, intentRegist, 1001);
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any RESULT_OK result fills the fields from the user_name
		// and user_password extras.
		switch (resultCode) {
		case RESULT_OK:
			String name = data.getStringExtra("user_name");
			String password = data.getStringExtra("user_password");
			mLoginName.setText(name);
			mLoginPassword.setText(password);
			break;

		}
	}

}
