/*
 * Payment-confirmation screen with no back button in the title bar. The right title button and the
 * system back key both set RESULT_OK before returning, so the caller gets the same result
 * whichever way the user leaves.
 */
package com.ixbero.patient.ui.actvity;

import android.os.Bundle;
import android.view.View;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.manager.JumpManager;

public class PaySuccessActivity extends XinStatsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_pay_success);
		initTitle();
	}

	private void initTitle() {
		TitleBarView mTitleBar = ((TitleBarView) findViewById(R.id.title_bar));
		mTitleBar.setTitle(R.string.title_pay_success);
		mTitleBar.setLeftVisible(View.GONE);
		mTitleBar.setRightText(R.string.order_pay_complete);
		mTitleBar.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PaySuccessActivity.this.setResult(RESULT_OK);
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Overrides the default back behaviour, so pressing back also reports success rather than
		// a cancelled result.
		PaySuccessActivity.this.setResult(RESULT_OK);
		JumpManager.doJumpBack(mActivity);
	}

}
