package com.ixbero.patient.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.R;
import com.ixbero.patient.base.debug.DebugListener;

/**
 * The screens' title bar: a left button (back), the title, and a right button.
 */
public class TitleBarView extends FrameLayout {

	/** Taps on the title, each within this time of the last, that open the debug screen. */
	private static final int DEBUG_CLICKS = 5;
	private static final long DEBUG_CLICK_GAP = 1000;

	private View mLeft;
	private TextView mLeftText;
	private ViewGroup mTitleContainer;
	private TextView mTitle;
	private ViewGroup mRight;
	private ImageView mRightIcon;
	private TextView mRightText;
	private int mDebugClicks;
	private long mLastDebugClick;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.item_title_bar_layout, this);
		mLeft = findViewById(R.id.left);
		mLeftText = (TextView) findViewById(R.id.left_text);
		mTitleContainer = (ViewGroup) findViewById(R.id.title_container);
		mTitle = (TextView) findViewById(R.id.title);
		mRight = (ViewGroup) findViewById(R.id.right);
		mRightIcon = (ImageView) findViewById(R.id.right_icon);
		mRightText = (TextView) findViewById(R.id.right_text);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/**
	 * Puts a view in place of the title text.
	 */
	public void addTitleView(View view) {
		mTitle.setVisibility(View.GONE);
		mTitleContainer.addView(view);
	}

	public void setLeftText(int resId) {
		mLeftText.setText(resId);
	}

	public void setLeftText(CharSequence text) {
		mLeftText.setText(text);
	}

	public void setLeftListener(OnClickListener listener) {
		mLeft.setOnClickListener(listener);
	}

	public void setLeftVisible(int visibility) {
		mLeft.setVisibility(visibility);
	}

	public void setRightText(int resId) {
		setRightText(getContext().getString(resId));
	}

	public void setRightText(CharSequence text) {
		mRight.setVisibility(View.VISIBLE);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(text);
	}

	public void setRightIcon(int resId) {
		mRight.setVisibility(View.VISIBLE);
		mRightIcon.setVisibility(View.VISIBLE);
		mRightIcon.setImageResource(resId);
	}

	/**
	 * Adds a view to the right button; the right listener answers its taps.
	 */
	public void addRightView(View view) {
		mRight.setVisibility(View.VISIBLE);
		mRight.addView(view);
	}

	public void setRightListener(OnClickListener listener) {
		mRight.setOnClickListener(listener);
	}

	public View getRightView() {
		return mRight;
	}

	/**
	 * Quick taps on the title call the listener.
	 */
	public void openDebug(final DebugListener listener) {
		mTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				mDebugClicks = now - mLastDebugClick < DEBUG_CLICK_GAP ? mDebugClicks + 1 : 1;
				mLastDebugClick = now;
				if (mDebugClicks >= DEBUG_CLICKS) {
					mDebugClicks = 0;
					listener.onDebugClick();
				}
			}
		});
	}
}
