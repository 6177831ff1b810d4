/*
 * Stacks a hidden header above a child view made by the subclass and watches touches. A downward
 * drag that starts while the child shows its top is taken from the child. The header then tells
 * whether the pull has passed the threshold, and release past it starts a refresh. A refresh, from
 * touch or from code, calls the listener once and keeps the header until
 * onPullDownRefreshComplete; no pull or refresh starts in between.
 */
package com.ixbero.patient.base.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.R;
import com.ixbero.patient.base.utils.UtilsUi;

/**
 * A view that can be pulled down to refresh: above the refreshable view sits a header that
 * shows while pulled and while refreshing. perfectPullRefresh starts a refresh from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private View mHeader;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mRefreshing;
	private long mLastRefreshTime;
	/**
	 * A negative value means no down event has been seen since the last gesture ended.
	 */
	private float mDownY = -1;
	private boolean mPulling;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The smallest move that counts as a drag, so taps and small jitters still reach the
		// child.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = View.inflate(context, R.layout.pager_pull_refresh_header, null);
		mHeaderArrow = mHeader.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		// While gone, the header takes no room until a pull or a refresh shows it.
		mHeader.setVisibility(View.GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 lets the child fill whatever height the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its top, so a pull down means refresh.
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	/** There is no pull-up loading here (every caller turns it off). */
	public void setPullLoadEnabled(boolean enabled) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
	}

	/**
	 * The refresh is over: the header goes.
	 */
	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	/**
	 * Refreshes now, showing the header.
	 */
	public void perfectPullRefresh() {
		startRefresh(true);
	}

	/**
	 * Refreshes only when the last refresh is older than the given time.
	 */
	public void perfectPullRefresh(long minIntervalMillis) {
		// The time starts at 0, so the first call always refreshes. With a minimum of 60000 and a
		// refresh 30 s ago, 30000 is not above it and nothing happens.
		if (System.currentTimeMillis() - mLastRefreshTime > minIntervalMillis) {
			startRefresh(true);
		}
	}

	/**
	 * Refreshes without showing the header.
	 */
	public void perfectPullRefreshSilence() {
		startRefresh(false);
	}

	private void startRefresh(boolean showHeader) {
		// A second request during a refresh, or any request before a listener is set, is ignored.
		if (mRefreshing || mListener == null) {
			return;
		}
		mRefreshing = true;
		// Stamped before the listener runs, so the interval counts from the start of a refresh.
		mLastRefreshTime = System.currentTimeMillis();
		if (showHeader) {
			showHeader(UtilsUi.getString(R.string.pushmsg_center_load_more_ongoing_text), true);
		}
		mListener.onPullDownToRefresh(this);
	}

	private void showHeader(String hint, boolean loading) {
		mHeader.setVisibility(View.VISIBLE);
		mHeaderHint.setText(hint);
		mHeaderArrow.setVisibility(loading ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private int pullThreshold() {
		return UtilsUi.dip2px(60);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches go to the child untouched.
		if (!mPullRefreshEnabled || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only after the finger has moved down more than the slop while the child
			// is at its top; upward drags and scrolls inside the child are left alone.
			if (mDownY >= 0 && event.getY() - mDownY > mTouchSlop && isReadyForPullDown()) {
				mPulling = true;
			}
			break;
		default:
			break;
		}
		// Once true, the rest of the gesture comes to onTouchEvent instead of the child.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return super.onTouchEvent(event);
		}
		// Measured from the down point, not from where the pull was taken over.
		float distance = event.getY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Past the threshold the header shows the release hint; short of it, the pull hint
			// with the arrow.
			showHeader(UtilsUi.getString(distance > pullThreshold() ? R.string.pull_to_refresh_header_hint_ready
					: R.string.pushmsg_center_pull_down_text), false);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			mDownY = -1;
			// A cancel, or a release short of the threshold, only hides the header.
			if (event.getAction() == MotionEvent.ACTION_UP && distance > pullThreshold()) {
				startRefresh(true);
			} else {
				mHeader.setVisibility(View.GONE);
			}
			return true;
		default:
			return true;
		}
	}
}
