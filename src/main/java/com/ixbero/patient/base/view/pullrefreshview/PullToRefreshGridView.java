package com.ixbero.patient.base.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can be pulled down to refresh; columns and spacing come from the layout.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView gridView = getRefreshableView();
		return gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}
}
