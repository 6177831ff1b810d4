package com.ixbero.patient.base.uibase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of BasePagerFragment, each titled by its getPagerTitle.
 */
public class BasePagerFragmentAdapter extends FragmentPagerAdapter {

	private List<BasePagerFragment> mFragments;

	public BasePagerFragmentAdapter(FragmentManager fm, List<BasePagerFragment> fragments) {
		super(fm);
		mFragments = fragments;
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
