package com.ixbero.patient.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to its rows, for lists inside scrolling views and popups.
 */
public class UtilsListView {

	/**
	 * Makes the list as tall as all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setHeight(listView, Integer.MAX_VALUE);
	}

	/**
	 * Makes the list as tall as its rows, but no taller than maxItems rows.
	 */
	public static void setListViewMaxHeight(ListView listView, int maxItems) {
		setHeight(listView, maxItems);
	}

	private static void setHeight(ListView listView, int maxItems) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = Math.min(adapter.getCount(), maxItems);
		int height = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = height + listView.getDividerHeight() * Math.max(0, count - 1);
		listView.setLayoutParams(params);
	}
}
