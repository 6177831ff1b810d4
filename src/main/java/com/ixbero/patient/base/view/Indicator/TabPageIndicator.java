/*
 * Builds one equal-width text tab per page of the pager's adapter and marks the current page's tab
 * as selected, which the tab color state list shows. It registers itself as the pager's page
 * change listener, selects the matching tab on each page change and passes every callback on to
 * the listener set on it.
 */
package com.ixbero.patient.base.view.Indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.R;
import com.ixbero.patient.base.utils.UtilsUi;

/**
 * A row of tabs titled by the pager's page titles: a tap shows the page, the shown page's tab is
 * selected. Page changes are handed on to the listener given by setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Together with the zero-width weighted tabs, this spreads the tabs over the full width.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This takes the pager's single page change listener, so other code must listen through
		// setOnPageChangeListener here rather than on the pager.
		viewPager.setOnPageChangeListener(this);
		mTabLayout.removeAllViews();
		// The adapter must be set first. Tabs are made once from its count, so a later change in
		// the number of pages needs another call.
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setTextColor(getResources().getColorStateList(R.color.xin_tab_text_color));
			tab.setPadding(UtilsUi.dip2px(10), UtilsUi.dip2px(10), UtilsUi.dip2px(10), UtilsUi.dip2px(10));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager's page change then reaches onPageSelected, which moves the
					// selection.
					mViewPager.setCurrentItem(position);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(viewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
