/*
 * Splash screen that waits two seconds and then routes the user. With no stored user id it opens
 * LoginActivity; with a user id but no social id it opens PerfectUserInfoActivity; with both it
 * opens MainTabActivity. Each route replaces this screen through doJumpForwardFinish. It also
 * configures analytics and registers itself with the activity manager until it is destroyed.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;

/** 
 *<p>Title: WelcomeActivity.java</p> 
 *<p>Description: 欢迎界面</p> 
 */
public class WelcomeActivity extends XinStatsBaseActivity {
	/**
	 * Declared here and assigned in onCreate, so this class uses its own fields rather than any
	 * context fields inherited from the base activity.
	 */
	protected Context mContext;
	private Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_welcome);
		mActivity = this;
		mContext = this;
		
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsConfig.enableEncrypt(false);
        // Paired with removeActivity in onDestroy.
        XinStatsBaseActivityManager.addActivity(mActivity);

		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!TextUtils.isEmpty(UserManager.getUserManager(mContext).getUserInfo().getUserId())) {
					// Checked only once a user id exists; a missing social id sends the user to
					// complete their profile first.
					if (TextUtils.isEmpty(UserManager.getUserManager(mContext).getUserInfo().getSocialId())) {
						Intent perfectIntent = new Intent(mActivity, PerfectUserInfoActivity.class);
						JumpManager.doJumpForwardFinish(mActivity, perfectIntent);
					} else {
						JumpManager.doJumpForwardFinish(mActivity,new Intent(mActivity, MainTabActivity.class));
					}
				} else {
					JumpManager.doJumpForwardFinish(mActivity,
							new Intent(mActivity, LoginActivity.class));
				}

			}
		}, 2000);
	}
	
	@Override
	public void onBackPressed() {
		// Back presses are ignored, so the user cannot leave before the delayed routing runs.
		return;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        XinStatsBaseActivityManager.removeActivity(mActivity);
	}
}
