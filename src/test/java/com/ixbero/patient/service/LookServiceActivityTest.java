/*
 * Robolectric tests of LookServiceActivity's two service tabs and of ServiceHolder, the row it
 * uses. The screen tests reset the backend and log in as demo01. They then read each tab's list
 * through the fragment FragmentFactory gives for that tab and wait for the expected row count. The
 * row helper joins a row's name and count with a space, so an empty count leaves a trailing space.
 */
package com.ixbero.patient.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.LookServiceActivity;
import com.ixbero.patient.ui.bean.ServiceInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.holder.ServiceHolder;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 服务详情: the base and add-on tabs list the logged-in user's services with their remaining counts.
 */
@RunWith(RobolectricTestRunner.class)
public class LookServiceActivityTest {

	@Test
	public void tabsShowBaseAndAddOnServicesWithRemainingCounts() {
		Backend.reset();
		Backend.login("demo01", "123456");
		LookServiceActivity activity = Robolectric.buildActivity(LookServiceActivity.class).setup().get();
		// Idling 100 ms lets the tab fragments attach, so that list(0) finds a view before the
		// rows are awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView base = list(0);
		Backend.await(() -> base.getChildCount() == 5);
		assertEquals("健康档案建立 1次", row(base, 0));
		assertEquals("血压测量 12次", row(base, 1));

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		// The add-on list is read only after the switch to tab 1, and the test waits for its three
		// rows.
		ListView addOn = list(1);
		Backend.await(() -> addOn.getChildCount() == 3);
		assertEquals("上门服务 4次", row(addOn, 0));
	}

	/** Recreated (say, turned), the screen lists the base services again. */
	@Test
	public void recreatedScreenListsTheServicesAgain() {
		Backend.reset();
		Backend.login("demo01", "123456");
		// No intent is needed here. The test only checks that the base list fills again after the
		// recreation.
		Backend.recreated(LookServiceActivity.class, null);
		ListView base = list(0);
		Backend.await(() -> base.getChildCount() == 5);
		assertEquals("血压测量 12次", row(base, 1));
	}

	/** A row that showed a count, bound again to a service with no dates and none left, shows no count. */
	@Test
	public void rowBoundAgainToAServiceWithNothingLeftShowsNoCount() throws Exception {
		// One holder is bound twice, as a recycled row would be. The second service has 0
		// remaining, so the count set by the first binding must be cleared.
		ServiceHolder holder = new ServiceHolder(Backend.activity());
		holder.setData(new ServiceInfo(new JSONObject("{\"serviceName\":\"血压测量\",\"serviceunit\":\"次\",\"service_remaining_num\":\"12\"}")), 0);
		holder.setData(new ServiceInfo(new JSONObject("{\"serviceName\":\"上门服务\",\"serviceunit\":\"次\",\"service_remaining_num\":\"0\"}")), 1);
		// The expected text is the name plus the separator space, which means the count view is
		// empty.
		assertEquals("上门服务 ", row(holder.getRootView()));
	}

	private static ListView list(int tab) {
		// The view of the fragment FragmentFactory gives for the tab is read, so the tests expect
		// that fragment to be the one on screen.
		View page = FragmentFactory.createServiceFragment(tab).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.pull_list)).getRefreshableView();
	}

	private static String row(ListView list, int index) {
		return row(list.getChildAt(index));
	}

	private static String row(View row) {
		return ((TextView) row.findViewById(R.id.service_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.service_count)).getText();
	}
}
