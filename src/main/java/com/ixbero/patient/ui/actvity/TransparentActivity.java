/*
 * Forces the user out when the same account signs in on another device. On creation it clears
 * stored log data, logs out of the chat service and shows a one-button dialog that cannot be
 * cancelled. Pressing the button closes the tracked activities and opens LoginActivity. If the
 * activity is destroyed without that press, onDestroy does the exit and the cleanup itself.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.chat.EMChatManager;
import com.ixbero.patient.BaseApplication;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.ui.manager.JumpManager;

/** 
 *<p>Title: TransparentActivity.java</p> 
 *<p>Description: 透明界面</p> 
 */
public class TransparentActivity extends XinStatsBaseActivity{
	private XinAlertDialog dialog;
	/**
	 * Set by the dialog button, so onDestroy can tell whether the button already closed the app
	 * and skip doing it again.
	 */
	private boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_transpparent);
		showLogoutDialog();
	}
	
	private void showLogoutDialog() {
		dialog = new XinAlertDialog(mActivity,
				1);
		dialog.setTitle(R.string.notice);
		dialog.setMsg("同一账号在其它设备登录");
		dialog.setOneBtnText("重新登陆");
		// Clearing data and the chat logout happen before the dialog is shown, so the session ends
		// even if the button is never pressed.
		BaseApplication.cleanAllLogData(mContext);
		EMChatManager.getInstance().logout();
		dialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {
			@Override
			public void onClick(Dialog dialog, XinEmptyDialog.BtnView tag) {
				isClick = true;
				XinStatsBaseActivityManager.exitAPP();
				JumpManager.doJumpForward(mActivity, new Intent(mContext,LoginActivity.class));
				dialog.dismiss();
			}
		});
		// With outside taps, cancel and back presses all disabled, the button is the only way to
		// close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		return;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!isClick) {
			XinStatsBaseActivityManager.exitAPP();
			BaseApplication.cleanAllLogData(mContext);
		}
		// Dismissing here keeps the dialog window from outliving its activity.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
