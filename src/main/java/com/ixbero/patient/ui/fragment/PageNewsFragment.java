/*
 * Builds the health-news tab: a ViewPager of MAX_PAGE news pages from FragmentFactory, with a tab
 * indicator above it. The factory's news fragments are cleared, then pages 0 to 3 are created and
 * shown. The same four pages are shown again 100 ms later. Selecting a tab asks the factory for
 * the page at that position and resumes and shows it.
 */
package com.ixbero.patient.ui.fragment;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.BasePagerFragmentAdapter;
import com.ixbero.patient.base.view.Indicator.TabPageIndicator;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.factory.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class PageNewsFragment extends BaseFragment {
    /**
     * Count of news pages, also used as the offscreen limit. With a limit of 4, every other page
     * of the 4 stays within range of the current one and is kept alive.
     */
    private static final int MAX_PAGE = 4;
    /**
     * 当前View
     */
    private View mRealView;
    private ViewPager mViewPager;
    private TabPageIndicator mTabIndicator;

    @Override
    protected View getContentView() {
        mRealView = View.inflate(getActivity(), R.layout.acvt_health_news, null);
        initTitle();
        mViewPager = (ViewPager) mRealView.findViewById(R.id.pager);
        // Clears the factory's news fragments before pages 0 to 3 are created again for this view.
        FragmentFactory.clearNewsFragment();
        final List<BasePagerFragment> mFragments = new ArrayList<BasePagerFragment>();
        for (int i = 0; i < MAX_PAGE; i++) {
            BasePagerFragment fragment = FragmentFactory.createNewsFragment(i);
            mFragments.add(fragment);

            fragment.show();
        }
        // support-v4 r7 has no child fragment manager: the pages go to the activity's manager,
        // which finds the pager inside this fragment's view.
        BasePagerFragmentAdapter basePagerFragmentAdapter = new BasePagerFragmentAdapter(
                getFragmentManager(), mFragments);
        mViewPager.setAdapter(basePagerFragmentAdapter);
        mViewPager.setOffscreenPageLimit(MAX_PAGE);
        mTabIndicator = (TabPageIndicator) mRealView
                .findViewById(R.id.tab_indicator);
        mTabIndicator.setViewPager(mViewPager);
        // The page listener is given to the indicator rather than to the pager, because
        // setViewPager has already attached the indicator to the pager.
        mTabIndicator.setOnPageChangeListener(new TabChangeListener());
        // show every page again once the pager has laid them out
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < MAX_PAGE; i++) {
                    BasePagerFragment fragment = mFragments.get(i);
                    fragment.show();
                }
            }
        }, 100);

        return mRealView;
    }

    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) mRealView
                .findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.title_health_news));
        mTitleBar.setLeftVisible(View.GONE);
    }

    private class TabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int index, float offset, int offsetPx) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Calls onResume and show directly on the page at pos, so a page refreshes each time
            // its tab is selected and not only when it is created.
            BasePagerFragment fragment = FragmentFactory.createNewsFragment(pos);
            fragment.onResume();
            fragment.show();
        }
    }

}
