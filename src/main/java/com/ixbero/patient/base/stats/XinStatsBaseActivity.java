/*
 * Base screen that, on create, builds its own Volley queue on a multipart stack and a progress
 * dialog, and registers itself with XinStatsBaseActivityManager. On destroy it dismisses the
 * dialog and undoes the registration.
 */
package com.ixbero.patient.base.stats;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixbero.patient.base.view.XinProgressDialog;
import com.ixbero.patient.volley.multipart.MultiPartStack;

/**
 * Base of the app's screens: request queue, progress dialog, and the activity stack. A FragmentActivity,
 * so that the screens holding fragments share it through XinStatsBaseFragmentActivity.
 */
public class XinStatsBaseActivity extends FragmentActivity {

	protected Activity mActivity;
	protected Context mContext;
	protected RequestQueue mRequestQueue;
	protected XinProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		// Each screen gets its own queue; requests are not shared between screens.
		mRequestQueue = Volley.newRequestQueue(this, new MultiPartStack());
		mProgressDialog = new XinProgressDialog(this);
		XinStatsBaseActivityManager.addActivity(this);
	}

	public void showProgressDialog() {
		// The isFinishing check keeps the dialog from being shown on a window that is closing.
		if (mProgressDialog != null && !mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void hidnProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away. Removal keeps the manager from
		// holding or finishing a destroyed screen.
		hidnProgressDialog();
		XinStatsBaseActivityManager.removeActivity(this);
		super.onDestroy();
	}
}
