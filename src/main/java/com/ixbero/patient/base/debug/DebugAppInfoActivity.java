/*
 * Debug screen that fills three text views with the app's English name and platform, its version
 * name and a device id, under a title bar whose left button goes back. The version and device id
 * helpers return "" rather than null when nothing can be read.
 */
package com.ixbero.patient.base.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.lib.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.manager.JumpManager;

/**
 * Shows what the app reports about itself: name and platform, version, device id.
 */
public class DebugAppInfoActivity extends XinStatsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: it sets mActivity, builds the request queue and dialog, and registers
		// the screen with the activity manager.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_debug);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle("应用信息");
		titleBar.setLeftText(R.string.back);
		titleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mActivity here is the value the base onCreate stored.
				JumpManager.doJumpBack(mActivity);
			}
		});
		((TextView) findViewById(R.id.text_one)).setText(getString(R.string.app_name_en) + " / "
				+ getString(R.string.app_platform));
		((TextView) findViewById(R.id.text_version)).setText("版本：" + UtilsUi.getAppVersion());
		((TextView) findViewById(R.id.text_imei)).setText("设备号：" + UtilsUi.getIMEI());
	}
}
