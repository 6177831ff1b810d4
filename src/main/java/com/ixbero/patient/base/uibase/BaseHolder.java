package com.ixbero.patient.base.uibase;

import android.app.Activity;
import android.view.View;

/**
 * One list row: the view is made once by initView, refreshView fills it from getData().
 */
public abstract class BaseHolder<T> {

	protected Activity mActivity;
	private View mRootView;
	private T mData;
	/** The row's position in the list. */
	protected int mPosition;

	public BaseHolder(Activity activity) {
		mActivity = activity;
		mRootView = initView();
		mRootView.setTag(this);
	}

	public View getRootView() {
		return mRootView;
	}

	public void setData(T data, int position) {
		mData = data;
		mPosition = position;
		refreshView(position);
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public T getData() {
		return mData;
	}

	protected abstract View initView();

	public abstract void refreshView(int position);
}
