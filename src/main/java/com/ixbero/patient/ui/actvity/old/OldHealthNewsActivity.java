/*
 * Sets up a health news screen: a ViewPager of four news fragments, a tab indicator bound to it,
 * and a title bar whose left button goes back. The factory's news fragments are cleared, then
 * fragments for indices 0 to 3 are created and handed to the pager adapter. The first page is
 * shown after a short delay, and each later page selection tells the factory's fragment for that
 * index to show.
 */
package com.ixbero.patient.ui.actvity.old;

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
 * 健康资讯
 */
public class OldHealthNewsActivity extends XinStatsBaseFragmentActivity {

    private ViewPager mViewPager;
    private TabPageIndicator mTabIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_health_news);
        initTitle();
        mViewPager = (ViewPager) findViewById(R.id.pager);

        FragmentFactory.clearNewsFragment();

        // Final so the delayed Runnable below can read it; the index of each fragment in this list
        // is its tab and page position.
        final List<BasePagerFragment> mFragments = new ArrayList<BasePagerFragment>();
        for (int i = 0; i < 4; i++) {
            BasePagerFragment fragment = FragmentFactory.createNewsFragment(i);
            mFragments.add(fragment);
        }
        mViewPager.setAdapter(new BasePagerFragmentAdapter(getSupportFragmentManager(), mFragments));

        mTabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(new TabChangeListener());

        // Page 0 gets no onPageSelected call when the pager first appears, so it is shown here,
        // 100 ms later, through a Handler created on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BasePagerFragment fragment = mFragments.get(0);
                fragment.show();
            }
        }, 100);

    }

    /**
     * Only onPageSelected acts: it asks the factory for the fragment at the selected index, rather
     * than reading the list built in onCreate, and tells it to show.
     */
    private class TabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            BasePagerFragment fragment = FragmentFactory.createNewsFragment(index);
            fragment.show();
        }

        @Override
        public void onPageScrolled(int index, float offset, int offsetPx) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The back label's click returns through JumpManager, the same way as the other screens.
     */
    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.title_health_news));
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }


}
