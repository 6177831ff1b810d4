/*
 * Drives an anonymous LoadingPage subclass through loading, error, retry and success inside a
 * Robolectric activity. It counts calls to load and createLoadedView to check three things: show
 * starts only one load while one is pending, the error page's button starts another, and success
 * builds the loaded view once and keeps reusing it.
 */
package com.ixbero.patient.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.lib.R;
import com.ixbero.patient.base.view.LoadingPage.LoadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * LoadingPage: loading, then the error page with its retry, then the loaded view.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingPageTest {

	/**
	 * These count calls to the page's load and createLoadedView. JUnit makes a new test instance
	 * for each test method, so both start at zero.
	 */
	private int mLoads;
	private int mMade;

	@Test
	public void errorRetriesThenSuccessShowsTheLoadedViewOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingPage page = new LoadingPage(activity) {
			@Override
			public void load() {
				mLoads++;
			}

			@Override
			public View createLoadedView() {
				mMade++;
				return new TextView(getContext());
			}
		};
		// The page has added its loading view at index 0 and its error view at index 1 by the time
		// the constructor returns; the loaded view is read later at index 3.
		View loading = page.getChildAt(0);
		View error = page.getChildAt(1);

		page.show();
		// A second show while the page is still loading must not call load again, hence the count
		// of 1.
		page.show();
		assertEquals(1, mLoads);
		assertEquals(View.VISIBLE, loading.getVisibility());

		page.setState(LoadResult.ERROR.getValue());
		page.showPageSafe();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());

		// The retry click is the second load and puts the page back into its loading state.
		error.findViewById(R.id.page_bt).performClick();
		assertEquals(2, mLoads);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, error.getVisibility());

		page.setState(LoadResult.SUCCEED.getValue());
		page.showPageSafe();
		View loaded = page.getChildAt(3);
		assertEquals(View.VISIBLE, loaded.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());

		// After success, show and showPageSafe must neither reload nor rebuild: the counts stay at
		// 2 and 1, and index 3 still holds the same view object.
		page.show();
		page.showPageSafe();
		assertEquals(2, mLoads);
		assertEquals(1, mMade);
		assertSame(loaded, page.getChildAt(3));
	}
}
