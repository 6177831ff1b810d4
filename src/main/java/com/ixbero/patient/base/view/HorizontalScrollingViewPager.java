/*
 * Shows a list of adverts as a paged banner that moves on one page every interval and wraps from
 * the last page to the first, with a row of dots marking the current page. setDatas copies the
 * list and rebuilds every page and every dot. start and stop post and cancel a repeating runnable
 * on a handler. A tap on a page is passed to the click listener with that page's index.
 */
package com.ixbero.patient.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.lib.R;
import com.ixbero.patient.base.bean.AdvertInfo;
import com.ixbero.patient.base.utils.UtilsUi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: pictures of the adverts that turn page by themselves, with a dot per page; a tap on a
 * page reports its position.
 */
public class HorizontalScrollingViewPager extends FrameLayout {

	public interface PagerClickListener {
		void onPagerClick(int position);
	}

	private ViewPager mPager;
	private LinearLayout mIndicator;
	private List<AdvertInfo> mDatas = new ArrayList<AdvertInfo>();
	private PagerClickListener mClickListener;
	/**
	 * Created with the view, so the page turns run on the thread that built it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Delay between page turns in milliseconds, as postDelayed reads it; 3000 when the layout
	 * gives none.
	 */
	private long mInterval;
	private boolean mAllowScroll;
	private boolean mRunning;

	/**
	 * Moves on only with more than one advert: with 3 adverts on page 2, (2 + 1) % 3 goes back to
	 * page 0. It posts itself again while running, so a single advert keeps it scheduled without
	 * moving.
	 */
	private final Runnable mTurnPage = new Runnable() {
		@Override
		public void run() {
			if (mRunning && mDatas.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mDatas.size());
			}
			if (mRunning) {
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public HorizontalScrollingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontlScrollViewPager);
		mInterval = a.getInt(R.styleable.HorizontlScrollViewPager_scrollDurationMinute, 3000);
		mAllowScroll = a.getBoolean(R.styleable.HorizontlScrollViewPager_allowScroll, true);
		a.recycle();
		View.inflate(context, R.layout.wgt_horizontal_carousel_viewpager, this);
		// No id on the inner pager: the news tab's pager (R.id.pager) shares the activity's fragment manager.
		mPager = (ViewPager) getChildAt(0);
		mIndicator = (LinearLayout) findViewById(R.id.indicator);
		mPager.setAdapter(new BannerAdapter());
		// Keeps the dots in step with both automatic turns and user swipes.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setOnPagerClickListener(PagerClickListener listener) {
		mClickListener = listener;
	}

	public void setDatas(List<AdvertInfo> datas) {
		// Copying keeps later changes to the caller's list away from the adapter; a null list
		// throws here.
		mDatas = new ArrayList<AdvertInfo>(datas);
		mPager.getAdapter().notifyDataSetChanged();
		mIndicator.removeAllViews();
		// Each dot is this size square, with half of it as margin on each side.
		int size = UtilsUi.dip2px(6);
		for (int i = 0; i < mDatas.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			mIndicator.addView(dot, params);
		}
		mPager.setCurrentItem(0);
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			mIndicator.getChildAt(i).setBackgroundColor(
					UtilsUi.getColor(i == position ? R.color.white : R.color.gray_99));
		}
	}

	/**
	 * Starts turning the pages.
	 */
	public void start() {
		// Removing first keeps repeated calls from queueing two runnables, which would turn pages
		// twice per interval.
		mHandler.removeCallbacks(mTurnPage);
		// With scrolling turned off in the layout this stays false, so nothing is posted.
		mRunning = mAllowScroll;
		if (mRunning) {
			mHandler.postDelayed(mTurnPage, mInterval);
		}
	}

	/**
	 * Turns the pages again after stop, if there are any.
	 */
	public void reStart() {
		// With no adverts nothing is scheduled.
		if (!mDatas.isEmpty()) {
			start();
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTurnPage);
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged recreate all pages from the
			// new list instead of keeping the old views.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View page = View.inflate(getContext(), R.layout.item_horizontalscroll_viewpager, null);
			ImageView image = (ImageView) page.findViewById(R.id.img_content);
			ImageLoader.getInstance().displayImage(mDatas.get(position).getPicture(), image);
			// The index is fixed when the page is made; it stays right because a data change
			// recreates every page.
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onPagerClick(position);
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
