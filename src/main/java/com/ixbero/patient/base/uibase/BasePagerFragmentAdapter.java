package com.ixbero.patient.base.uibase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of BasePagerFragment, each titled by its getPagerTitle.
 */
public class BasePagerFragmentAdapter extends FragmentPagerAdapter {

	private FragmentManager mFragmentManager;
	private List<BasePagerFragment> mFragments;

	public BasePagerFragmentAdapter(FragmentManager fm, List<BasePagerFragment> fragments) {
		super(fm);
		mFragmentManager = fm;
		mFragments = fragments;
	}

	/**
	 * A page that the fragment manager restored for a recreated screen is not one the screen shows
	 * or feeds, so it is removed and the screen's own page takes its place.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment restored = mFragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
		if (restored != null && restored != mFragments.get(position)) {
			mFragmentManager.beginTransaction().remove(restored).commit();
			mFragmentManager.executePendingTransactions();
		}
		return super.instantiateItem(container, position);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragments.get(position).getPagerTitle();
	}
}
