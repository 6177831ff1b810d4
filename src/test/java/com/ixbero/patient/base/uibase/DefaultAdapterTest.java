/*
 * Exercises DefaultAdapter's paging through a small subclass with page size 2 that counts
 * onLoadMore calls and records clicked positions. The adapter adds a load-more row after the data,
 * so two items give a count of three. Showing that row asks for the next page once, a page shorter
 * than the page size shows the no-more state, and after loadError a tap on the row asks again. A
 * header on the ListView shifts list positions, which the adapter maps back to data indexes.
 */
package com.ixbero.patient.base.uibase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.lib.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * DefaultAdapter's load-more row and its item clicks past list headers.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultAdapterTest {

	private ListView mListView;
	private Pager mAdapter;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mListView = new ListView(activity);
		// With the header at list position 0, data index equals list position minus one.
		mListView.addHeaderView(new TextView(activity));
		mAdapter = new Pager(activity, mListView);
		mListView.setAdapter(mAdapter);
	}

	@Test
	public void fullPageAsksForTheNextOnceAndAShortPageEndsPaging() {
		mAdapter.refreshData(new ArrayList<String>(Arrays.asList("a", "b")));
		assertEquals(3, mAdapter.getCount());
		// Row 2 is the load-more row; drawing it twice still gives one load, so a request already
		// asked for is not repeated.
		mAdapter.getView(2, null, mListView);
		mAdapter.getView(2, null, mListView);
		assertEquals(1, mAdapter.loads);

		// One item is fewer than the page size of 2, so paging ends.
		mAdapter.loadData(new ArrayList<String>(Arrays.asList("c")));
		assertEquals(Arrays.asList("a", "b", "c"), mAdapter.getData());
		// Position 3 is now the load-more row after a, b and c; it shows the no-more state and
		// asks for no load.
		View more = mAdapter.getView(3, null, mListView);
		assertEquals(1, mAdapter.loads);
		assertEquals(View.VISIBLE, more.findViewById(R.id.rl_no_more).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.rl_more_loading).getVisibility());
	}

	@Test
	public void afterAnErrorATapOnTheLastRowAsksAgain() {
		mAdapter.refreshData(new ArrayList<String>(Arrays.asList("a", "b")));
		mAdapter.getView(2, null, mListView);
		// After an error, redrawing the row shows the error state without loading again.
		mAdapter.loadError();
		View more = mAdapter.getView(2, null, mListView);
		assertEquals(View.VISIBLE, more.findViewById(R.id.rl_more_error).getVisibility());
		assertEquals(1, mAdapter.loads);

		// List position 3 = header + two rows: the load-more row.
		mListView.performItemClick(more, 3, 2);
		// The tap re-arms loading, so the next draw of the row asks once more.
		mAdapter.getView(2, null, mListView);
		assertEquals(2, mAdapter.loads);
	}

	@Test
	public void clicksReachTheDataIndexPastTheHeader() {
		mAdapter.refreshData(new ArrayList<String>(Arrays.asList("a", "b")));
		// Position 0 is the header, so no callback runs and clicked stays -1.
		mListView.performItemClick(null, 0, 0);
		assertEquals(-1, mAdapter.clicked);
		// List position 2 maps to data index 1.
		mListView.performItemClick(null, 2, 1);
		assertEquals(1, mAdapter.clicked);
	}

	private static class Pager extends DefaultAdapter<String> {
		int loads;
		int clicked = -1;

		Pager(Activity activity, ListView listView) {
			// Starts with an empty list, and the last argument acts as the page size: a page of
			// two items keeps paging, a page of one ends it.
			super(activity, listView, new ArrayList<String>(), 2);
		}

		@Override
		protected BaseHolder<String> getHolder() {
			// Each item is shown as a plain TextView, and getData() here is the holder's own item.
			return new BaseHolder<String>(mActivity) {
				private TextView mText;

				@Override
				protected View initView() {
					mText = new TextView(mActivity);
					return mText;
				}

				@Override
				public void refreshView(int position) {
					mText.setText(getData());
				}
			};
		}

		@Override
		public void onLoadMore() {
			loads++;
		}

		@Override
		public void onItemClickInner(int position) {
			clicked = position;
		}
	}
}
