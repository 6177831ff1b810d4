/*
 * Walks the health-record screens as demo01. memberFile opens the family grid and builds the
 * detail screen for one member, whose pager holds exam records, outpatient records and self
 * management. From an outpatient record, the test opens the record's section pager and checks the
 * hypertension page and its drug list after moving between pages. Other tests cover the title's
 * scanner round trip, the services of a member without a contract, and both screens rebuilt
 * through Backend.recreated. Pages are reached through FragmentFactory's cached fragments, and
 * texts flattens a view tree into one string for matching.
 */
package com.ixbero.patient.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshGridView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthRecrodActivity;
import com.ixbero.patient.ui.actvity.FamilyOutpatientDetailActivity;
import com.ixbero.patient.ui.actvity.LookServiceActivity;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.obmeren.base.core.ScannerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 健康档案: a member of the family opens his health file; its outpatient records open the record's
 * sections, named through data/mapping_value.xml, with each drug once; the title's scan button; the
 * member's services.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {

	@Test
	public void memberOutpatientRecordShowsItsSectionsAndDrugsOnce() {
		Activity file = memberFile(0);
		assertEquals("张伟", ((TextView) file.findViewById(R.id.img_patient_name)).getText().toString());
		ViewPager tabs = file.findViewById(R.id.pager);
		assertEquals("体检记录 门诊记录 自我管理", titles(tabs));

		tabs.setCurrentItem(1);
		// Idling 100 ms lets delayed main-thread work from the page switch run before the cached
		// outpatient fragment is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = ((PullToRefreshListView) FragmentFactory.createHealthPagerFragment(1, null).getView()
				.findViewById(R.id.pull_list)).getRefreshableView();
		// More than three rows guards the three category reads that follow.
		Backend.await(() -> list.getAdapter().getCount() > 3);
		assertEquals("人群分类：高、糖 人群分类：冠、老 人群分类：高", category(list, 0) + " " + category(list, 1) + " " + category(list, 2));

		shadowOf(list).performItemClick(0);
		// The record screen is built from the intent the file started for the first row.
		Activity record = Robolectric.buildActivity(FamilyOutpatientDetailActivity.class, shadowOf(file).getNextStartedActivity())
				.setup().get();
		ViewPager sections = record.findViewById(R.id.pager);
		assertEquals("基本信息 高血压 糖尿病", titles(sections));
		sections.setCurrentItem(1);
		View high = FragmentFactory.createHealthDataDetailPagerFragment(1, null, null).getView();
		// The section fills in once its data arrives, and the compliance line appears in its text
		// only then.
		Backend.await(() -> texts(high).contains("服药依从性 规律"));
		// Leaving the section and returning makes it build its views again; the drug line must
		// still list the single drug once, not once per visit.
		sections.setCurrentItem(2);
		sections.setCurrentItem(0);
		sections.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" 药物1： 苯磺酸氨氯地平片 每日1次 5mg", texts(high.findViewById(R.id.high_medicine)));
	}

	@Test
	public void titleScanButtonOpensTheScannerAndToastsTheScannedText() {
		Activity file = memberFile(0);
		View scan = ((TitleBarView) file.findViewById(R.id.title_bar)).getRightView();
		assertTrue(scan.isShown());
		scan.performClick();
		Intent scanner = shadowOf(file).getNextStartedActivity();
		assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// The scanner's answer comes back as EXTRA_CONTENT, and the file toasts that text
		// unchanged.
		shadowOf(file).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(ScannerActivity.EXTRA_CONTENT, "F100001"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("F100001", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lookServiceShowsTheMembersServicesNotTheUsers() {
		// 张小明 has no contract, so no services; demo01 has five base ones.
		Activity file = memberFile(2);
		file.findViewById(R.id.btn_look_service).performClick();
		Intent look = shadowOf(file).getNextStartedActivity();
		assertEquals(LookServiceActivity.class.getName(), look.getComponent().getClassName());
		Robolectric.buildActivity(LookServiceActivity.class, look).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View base = FragmentFactory.createServiceFragment(0).getView();
		// The null notice being shown means the member's empty list has loaded, not merely that
		// nothing has been fetched yet.
		Backend.await(() -> base.findViewById(R.id.null_notice).isShown());
		assertEquals(0, ((PullToRefreshListView) base.findViewById(R.id.pull_list)).getRefreshableView().getAdapter().getCount());
	}

	/** Recreated (say, turned), the member's file and a record's sections show their pages again. */
	@Test
	public void recreatedFileAndRecordShowTheirPagesAgain() {
		Backend.reset();
		// The account's own info goes in under familiy_info, so this file is demo01's own rather
		// than one picked from the grid.
		Intent me = new Intent().putExtra("familiy_info", Backend.login("demo01", "123456").toJSON().toString());
		FamilyHealthDetailActivity file = Backend.recreated(FamilyHealthDetailActivity.class, me);
		ListView records = list(1);
		ListView readings = list(2);
		// Both the outpatient list and the self-management list must load again after recreation;
		// 12 rows are the header, ten readings and the paging row.
		Backend.await(() -> records.getAdapter().getCount() > 3 && readings.getAdapter().getCount() == 12);

		shadowOf(records).performItemClick(0);
		FamilyOutpatientDetailActivity record = Backend.recreated(FamilyOutpatientDetailActivity.class,
				shadowOf(file).getNextStartedActivity());
		((ViewPager) record.findViewById(R.id.pager)).setCurrentItem(1);
		View high = FragmentFactory.createHealthDataDetailPagerFragment(1, null, null).getView();
		Backend.await(() -> texts(high).contains("服药依从性 规律"));
	}

	/**
	 * Returns the cached health tab fragment's list for page, the same instance the detail screen
	 * shows.
	 */
	private static ListView list(int page) {
		View view = FragmentFactory.createHealthPagerFragment(page, null).getView();
		return ((PullToRefreshListView) view.findViewById(R.id.pull_list)).getRefreshableView();
	}

	/** Logs demo01 in and opens the health file of the member at the position of 健康档案's grid. */
	private static Activity memberFile(int position) {
		Backend.reset();
		Backend.login("demo01", "123456");
		// Opening 健康档案 loads the three-member grid; clicking a row makes the grid start the file,
		// whose intent builds it.
		Activity records = Robolectric.buildActivity(FamilyHealthRecrodActivity.class).setup().get();
		GridView members = ((PullToRefreshGridView) records.findViewById(R.id.gv_family_list)).getRefreshableView();
		Backend.await(() -> members.getChildCount() == 3);
		shadowOf(members).performItemClick(position);
		return Robolectric.buildActivity(FamilyHealthDetailActivity.class, shadowOf(records).getNextStartedActivity())
				.setup().get();
	}

	private static String titles(ViewPager pager) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : " ").append(pager.getAdapter().getPageTitle(i));
		}
		return s.toString();
	}

	private static String category(ListView list, int row) {
		// Passing a null convert view inflates the row afresh, so rows can be read whether or not
		// they are laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.patient_category)).getText().toString();
	}

	/** The texts of the view's TextViews, in order, each after a space. */
	static String texts(View view) {
		// Views that are neither text nor group add nothing; a group holding TextViews "a" and "b"
		// gives " a b".
		if (view instanceof TextView) {
			return " " + ((TextView) view).getText();
		}
		String s = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}
}
