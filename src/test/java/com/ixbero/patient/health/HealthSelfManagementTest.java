/*
 * Checks the self-management tab of demo01's own health file and the blood-pressure trend screen.
 * The main test waits for the first page of readings, builds the paging row so the rest loads, and
 * reads the chart dialog. It then adds a reading through the add dialog: an incomplete form is
 * refused with a toast and the dialog stays open, while a complete one closes it and reloads the
 * list. The server's readings, the first list row and the chart data are then checked against the
 * new reading.
 */
package com.ixbero.patient.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.CurveTrendActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity;
import com.ixbero.patient.ui.factory.FragmentFactory;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 自我管理: the member's blood-pressure readings, ten a page, with their chart; adding one; the
 * trend screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthSelfManagementTest {

	@Before
	public void setUp() {
		// Only a reset here: the first test logs in itself because it needs the returned account,
		// and the trend test does not log in.
		Backend.reset();
	}

	@Test
	public void readingsPageAndAnAddedOneShowsInListAndChart() throws Exception {
		Intent intent = new Intent().putExtra("familiy_info", Backend.login("demo01", "123456").toJSON().toString());
		Activity activity = Robolectric.buildActivity(FamilyHealthDetailActivity.class, intent).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View page = FragmentFactory.createHealthPagerFragment(2, null).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_list)).getRefreshableView();
		ListAdapter rows = list.getAdapter();
		// The header with the two buttons, a page of ten readings and the paging row; the paging
		// row, shown, fetches the other eight.
		Backend.await(() -> rows.getCount() == 12);
		// Building row 11, the paging row, triggers the fetch of the remaining eight readings; the
		// header, 18 readings and the last row give 20.
		rows.getView(11, null, list);
		Backend.await(() -> rows.getCount() == 20);
		assertEquals(7, chart(page).getXVals().size());

		View header = rows.getView(0, null, list);
		header.findViewById(R.id.btn_add_healthdata).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.add_blood_high)).setText("150");
		((EditText) add.findViewById(R.id.add_blood_low)).setText("95");
		add.findViewById(R.id.xin_dialog_right_btn).performClick();
		// Only two of the three fields are filled, so the dialog refuses the form and stays open.
		assertEquals("请输入全部信息", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		((EditText) add.findViewById(R.id.add_blood_time)).setText("77");
		add.findViewById(R.id.xin_dialog_right_btn).performClick();
		// Back to 12 rows: after the add, the list shows its first page again.
		Backend.await(() -> !add.isShowing() && rows.getCount() == 12);

		JSONArray readings = Backend.server().state().getJSONArray("readings");
		// The new reading is the last entry, stored under userKey r1, the resident of demo01's
		// file.
		JSONObject added = readings.getJSONObject(readings.length() - 1);
		assertEquals("r1 150 95 77", added.getString("userKey") + " " + added.getString("systolicpressure") + " "
				+ added.getString("diastolicpressure") + " " + added.getString("pulse"));
		assertEquals("150", ((TextView) rows.getView(1, null, list).findViewById(R.id.self_blood_high)).getText().toString());
		LineData chart = chart(page);
		// The newest reading is dated today, so the first x label is today's MM-dd and the first
		// systolic value is 150.
		assertEquals(UtilsDate.getCurrentDate("MM-dd"), chart.getXVals().get(0));
		assertEquals("收缩压（SBP）150.0", chart.getDataSets().get(0).getLabel() + chart.getDataSets().get(0).getYVals().get(0).getVal());
	}

	@Test
	public void trendScreenDrawsTheTwoPressuresWithTheFont() {
		Activity activity = Robolectric.buildActivity(CurveTrendActivity.class).setup().get();
		LineChart chart = activity.findViewById(R.id.line_chart);
		// The chart's data is taken from its mData field.
		LineData data = ReflectionHelpers.getField(chart, "mData");
		// The trend screen draws five fixed dates and two data sets, one per pressure.
		assertEquals("[10/12, 10/13, 10/14, 10/15, 10/16]", data.getXVals().toString());
		assertEquals(2, data.getDataSets().size());
		assertNotNull(chart.getXAxis().getTypeface());
	}

	/** Taps the chart button and returns the data the chart dialog draws, with its font set. */
	private static LineData chart(View page) {
		// Each call opens a new dialog and dismisses it after reading, so the next call's
		// getLatestDialog returns the new one.
		page.findViewById(R.id.btn_look_chart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		LineChart chart = dialog.findViewById(R.id.line_chart);
		assertNotNull(chart.getXAxis().getTypeface());
		dialog.dismiss();
		return ReflectionHelpers.getField(chart, "mData");
	}
}
