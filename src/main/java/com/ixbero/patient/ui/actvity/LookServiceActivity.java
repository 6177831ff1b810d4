/*
 * Service detail screen with a fixed two-page ViewPager whose page fragments come from
 * FragmentFactory by page index. onCreate sets the title, resets the factory's service fragments,
 * builds pages 0 and 1, and links a tab indicator to the pager. Each page selection calls show()
 * on the factory's fragment for that index. The first page is shown by a delayed post, since the
 * initially current page fires no selection event.
 */
package com.ixbero.patient.ui.actvity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseFragmentActivity;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.BasePagerFragmentAdapter;
import com.ixbero.patient.base.view.Indicator.TabPageIndicator;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.JumpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务详情
 */
public class LookServiceActivity extends XinStatsBaseFragmentActivity {

	private TabPageIndicator mTabIndicator;
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_look_service);
		initTitle();
		mViewPager = (ViewPager)findViewById(R.id.pager);
		// Resets the factory's service fragments before pages 0 and 1 are created.
		FragmentFactory.clearServiceFragment();
		final List<BasePagerFragment> mFragments = new ArrayList<BasePagerFragment>();
		for (int pageCount = 0; pageCount< 2;pageCount++){
			BasePagerFragment fragment = FragmentFactory.createServiceFragment(pageCount);
			mFragments.add(fragment);
		}
		mViewPager.setAdapter(new BasePagerFragmentAdapter(getSupportFragmentManager(),mFragments));
		mTabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mTabIndicator.setViewPager(mViewPager);
		
		mTabIndicator.setOnPageChangeListener(new TabChangeListener());
		// Page 0 gets no onPageSelected call, so it is shown here after 100 ms; because exactly
		// two pages are built, index 0 always exists.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mFragments.get(0).show();
			}
		}, 100);
	}
	
	/*********
	 * 标题
	 */
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle("服务详情");
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	  
	 /**
	   * Tab页卡变换
	   * 
	   *
	   */
	  private class TabChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			 
		}

		@Override
		public void onPageSelected(int index) {
			// The pager's index goes straight to createServiceFragment, the same index used when
			// that page was built.
			final BasePagerFragment fragment = FragmentFactory.createServiceFragment(index);
			fragment.show();
		}
		  
	  }
}
