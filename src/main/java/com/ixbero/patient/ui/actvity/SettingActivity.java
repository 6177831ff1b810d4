/*
 * Shows the settings screen: a title bar with a back action and a debug entry, the app version
 * label, a change-password row and a logout row. onCreate sets the layout before initTitle and
 * initView look up their widgets. The change-password row opens ResetPasswordActivity with the
 * stored user name. The logout row asks for confirmation, and confirming signs out of the chat
 * service, closes the app's tracked activities and clears log data.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.R;
import com.ixbero.patient.base.debug.DebugAppInfoActivity;
import com.ixbero.patient.base.debug.DebugListener;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.ui.manager.JumpManager;

/** 
 *<p>Title: SettingActivity.java</p> 
 *<p>Description: 设置</p> 
 */
public class SettingActivity extends XinStatsBaseActivity implements View.OnClickListener {
	private TextView mUpdateVersion;
	private TextView mBtnChangePassword;
	private TextView mBtnLogout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initTitle and initView, because both look up views in this layout with
		// findViewById and would get null without it.
		setContentView(R.layout.acvt_setting);
		initTitle();
		initView();
	}
	
	private void initView() {
		// No click listener is set on this view, so the version row only displays "V" followed by
		// the value from UtilsUi.getAppVersion().
		mUpdateVersion = (TextView) findViewById(R.id.btn_update_version);
		mBtnChangePassword = (TextView) findViewById(R.id.tv_change_password);
		mBtnChangePassword.setOnClickListener(this);
		mBtnLogout = (TextView) findViewById(R.id.btn_logout);
		mBtnLogout.setOnClickListener(this);
		
		//设置版本号
		mUpdateVersion.setText("V" + UtilsUi.getAppVersion());
	}
	
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.setting);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
		// The listener opens DebugAppInfoActivity; which gesture on the title bar fires it is
		// decided inside TitleBarView.
		mTitleBar.openDebug(new DebugListener() {
			
			@Override
			public void onDebugClick() {
				JumpManager.doJumpForward(mActivity,new Intent(mContext, DebugAppInfoActivity.class));
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_password:
			 Intent intent = new Intent(mActivity,ResetPasswordActivity.class);
			 // The user name saved under the preference key "user_name" travels under the extra
			 // key "extral_result", so the receiving screen must read that exact spelling.
			 intent.putExtra("extral_result",UtilsSharedPreference.getStringValue(UtilsUi.getContext(), "user_name"));
			 JumpManager.doJumpForward(mActivity, intent);
			 break;
			
		case R.id.btn_logout:
			XinAlertDialog dialog = new XinAlertDialog(mActivity,2);
			dialog.setTitle(R.string.notice);
			dialog.setMsg(R.string.notice_logout);
			// Lets the user leave the confirmation by tapping outside it without choosing a
			// button.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {
				@Override
				public void onClick(Dialog dialog, XinEmptyDialog.BtnView tag) {
					// Only the RIGHT button confirms logout; any other button falls through to
					// dismiss. On confirm, the chat logout runs first, then the tracked activities
					// are closed, then log data is cleared with mContext.
					if(XinEmptyDialog.BtnView.RIGHT == tag){
						EMChatManager.getInstance().logout();
						XinStatsBaseActivityManager.exitAPP();
						BaseApplication.cleanAllLogData(mContext);
					} 
					dialog.dismiss();
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}
	
}
