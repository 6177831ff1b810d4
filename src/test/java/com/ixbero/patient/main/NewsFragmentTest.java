/*
 * Checks the news page at tab 2 of the main screen. It waits until both news fragments from
 * FragmentFactory list 15 notices, each tab's titles starting with its own category. Asking for
 * the row past the end loads five more, and clicking a row starts the web page for that notice.
 */
package com.ixbero.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.bean.NewsInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The news tab: each tab lists its own notices, the last row loads more, an item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Test
	public void tabsListTheirNoticesLoadMoreAndOpenThePage() {
		Backend.reset();
		Backend.login("demo01", "123456");
		Tabs tabs = new Tabs(2);
		// the page shows its tabs again 100 ms after it is made
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		for (int i = 0; i < 2; i++) {
			int tab = i;
			// list(tab) stays null until the fragment has a view holding pull_list, so the
			// condition checks it before reading the adapter size.
			Backend.await(() -> list(tab) != null && adapter(list(tab)).getData().size() == 15);
		}
		ListView[] lists = {list(0), list(1)};
		assertTrue(adapter(lists[0]).getData().get(0).getTitle().startsWith("健康资讯"));
		assertTrue(adapter(lists[1]).getData().get(0).getTitle().startsWith("两性健康"));

		// Asking the adapter for row 15, one past the 15 loaded, triggers the next page; the count
		// goes from 15 to 20.
		adapter(lists[0]).getView(15, null, lists[0]);
		Backend.await(() -> adapter(lists[0]).getData().size() == 20);

		lists[0].performItemClick(null, 0, 0);
		Intent page = shadowOf(tabs.activity).getNextStartedActivity();
		assertEquals(XinWebviewActivity.class.getName(), page.getComponent().getClassName());
		// The first notice of tab 0 opens news1.html under the server base.
		assertEquals(Backend.server().getBaseUrl() + "/static/news1.html", page.getStringExtra("webview_url"));
	}

	/**
	 * Polled many times: each call asks FragmentFactory for the tab's fragment and returns null
	 * until both its view and the pull_list view exist.
	 */
	private static ListView list(int tab) {
		View page = FragmentFactory.createNewsFragment(tab).getView();
		View pull = page == null ? null : page.findViewById(R.id.pull_list);
		return pull == null ? null : ((PullToRefreshListView) pull).getRefreshableView();
	}

	/**
	 * The list is unwrapped straight to DefaultAdapter, with no header adapter in between.
	 */
	@SuppressWarnings("unchecked")
	private static DefaultAdapter<NewsInfo> adapter(ListView list) {
		return (DefaultAdapter<NewsInfo>) list.getAdapter();
	}
}
