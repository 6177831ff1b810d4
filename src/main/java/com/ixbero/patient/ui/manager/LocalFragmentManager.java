/*
 * Switches tabs with hide and show inside one fragment transaction, so pages keep their state. A
 * page is added to the container only the first time its tab is chosen. mCurrentTab links the
 * calls: it says which page to hide and lets a repeated check be ignored.
 */
package com.ixbero.patient.ui.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tabs over a RadioGroup: the i-th RadioButton shows the i-th fragment in the container, the
 * others are hidden.
 */
public class LocalFragmentManager implements RadioGroup.OnCheckedChangeListener {

	private FragmentActivity mActivity;
	private List<Fragment> mFragments;
	private int mContentId;
	private RadioGroup mGroup;
	private int mCurrentTab;
	private OnTabChangedListener mListener;

	public LocalFragmentManager(FragmentActivity activity, List<Fragment> fragments, int contentId,
			RadioGroup group) {
		mActivity = activity;
		mFragments = fragments;
		mContentId = contentId;
		mGroup = group;
		// This check runs before the listener is attached, so the initial check never reaches
		// onCheckedChanged.
		if (mGroup.getCheckedRadioButtonId() == -1) {
			mGroup.check(mGroup.getChildAt(0).getId());
		}
		// A checked id that matches no RadioButton gives -1, which falls back to tab 0.
		mCurrentTab = Math.max(0, positionOf(mGroup.getCheckedRadioButtonId()));
		mActivity.getSupportFragmentManager().beginTransaction()
				.add(mContentId, mFragments.get(mCurrentTab)).commit();
		mGroup.setOnCheckedChangeListener(this);
	}

	private int positionOf(int checkedId) {
		int position = 0;
		// Only RadioButton children are counted, so other views do not shift positions: with
		// children button, divider, button, the second button is position 1.
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			if (!(mGroup.getChildAt(i) instanceof RadioButton)) {
				continue;
			}
			if (mGroup.getChildAt(i).getId() == checkedId) {
				return position;
			}
			position++;
		}
		return -1;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int position = positionOf(checkedId);
		if (position < 0 || position == mCurrentTab) {
			return;
		}
		Fragment fragment = mFragments.get(position);
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		ft.hide(mFragments.get(mCurrentTab));
		if (fragment.isAdded()) {
			ft.show(fragment);
			// show changes only visibility and runs no lifecycle call, so onResume is called here
			// to let a returning page refresh.
			fragment.onResume();
		} else {
			ft.add(mContentId, fragment);
		}
		ft.commit();
		mCurrentTab = position;
		if (mListener != null) {
			mListener.OnTabCheckedChanged(group, checkedId, position);
		}
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		mListener = listener;
	}

	public interface OnTabChangedListener {
		void OnTabCheckedChanged(RadioGroup group, int checkedId, int position);
	}
}
