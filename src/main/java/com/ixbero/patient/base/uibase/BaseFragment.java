/*
 * Base fragment that, on attach, gets a Volley queue and a progress dialog tied to its activity,
 * and builds its view from the subclass's getContentView. isCreate lets later code know the view
 * exists, and onResult receives results that the activity passes on.
 */
package com.ixbero.patient.base.uibase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixbero.patient.base.view.XinProgressDialog;
import com.ixbero.patient.volley.multipart.MultiPartStack;

/**
 * Base of the app's fragments: its view comes from getContentView, results reach it through
 * onResult from the activity.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	protected RequestQueue mRequestQueue;
	protected View mContentView;
	/** True once the view has been made. */
	protected boolean isCreate;
	protected XinProgressDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The queue is kept across re-attaching. The dialog is made again each time, so it always
		// belongs to the current activity.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(activity, new MultiPartStack());
		}
		mProgressDialog = new XinProgressDialog(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getContentView is asked again on every onCreateView, and the inflater and container are
		// not used. isCreate stays true after that, even once the view is destroyed.
		mContentView = getContentView();
		isCreate = true;
		return mContentView;
	}

	protected abstract View getContentView();

	/**
	 * The activity hands its onActivityResult on here.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	public void showProgressDialog() {
		// Before onAttach the dialog is null, so the call does nothing and mActivity is never
		// read.
		if (mProgressDialog != null && !mProgressDialog.isShowing() && !mActivity.isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void hidnProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
