package com.ixbero.patient.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.app.lib.R;

/**
 * A page that loads its content: it shows a loading view while load() runs, then the loaded view
 * (made once, by createLoadedView), an error view with a retry button, or an empty view, as
 * setState says.
 */
public abstract class LoadingPage extends FrameLayout {

	public static final int STATE_UNLOADED = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_EMPTY = 3;
	public static final int STATE_SUCCEED = 4;

	private int mState = STATE_UNLOADED;
	private View mLoadingView;
	private View mErrorView;
	private View mEmptyView;
	private View mSucceedView;

	public LoadingPage(Context context) {
		super(context);
		mLoadingView = View.inflate(context, R.layout.pager_loading_onload, null);
		mErrorView = View.inflate(context, R.layout.pager_loading_error, null);
		mEmptyView = View.inflate(context, R.layout.pager_loading_empty, null);
		mErrorView.findViewById(R.id.page_bt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showPage();
	}

	/**
	 * Loads unless already loading or loaded; after an error or an empty result it loads again.
	 */
	public void show() {
		if (mState == STATE_ERROR || mState == STATE_EMPTY) {
			mState = STATE_UNLOADED;
		}
		if (mState == STATE_UNLOADED) {
			mState = STATE_LOADING;
			showPage();
			load();
		}
		showPageSafe();
	}

	public void setState(int state) {
		mState = state;
	}

	/**
	 * Shows the view of the current state, on the main thread.
	 */
	public void showPageSafe() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showPage();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showPage();
				}
			});
		}
	}

	private void showPage() {
		mLoadingView.setVisibility(mState == STATE_UNLOADED || mState == STATE_LOADING ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(mState == STATE_EMPTY ? View.VISIBLE : View.GONE);
		if (mState == STATE_SUCCEED && mSucceedView == null) {
			mSucceedView = createLoadedView();
			addView(mSucceedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (mSucceedView != null) {
			mSucceedView.setVisibility(mState == STATE_SUCCEED ? View.VISIBLE : View.GONE);
		}
	}

	public abstract void load();

	public abstract View createLoadedView();

	public enum LoadResult {
		ERROR(STATE_ERROR), EMPTY(STATE_EMPTY), SUCCEED(STATE_SUCCEED);

		private int mValue;

		LoadResult(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}
}
