/*
 * Supplies the ListView that PullToRefreshBase wraps, and tells the base when a pull-down may
 * start: only once the list is scrolled fully to its top.
 */
package com.ixbero.patient.base.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled down to refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list is always ready. Otherwise the first visible row must be item 0, and its
		// top must sit no higher than the list's top padding.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}
}
