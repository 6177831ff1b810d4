package com.ixbero.patient.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthRecrodActivity;
import com.ixbero.patient.ui.actvity.FamilyOutpatientDetailActivity;
import com.ixbero.patient.ui.factory.FragmentFactory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {

	@Test
	public void memberRecordsOpenOutpatientDetailTabs() throws Exception {
		Backend.reset();
		Backend.login("demo01", "123456");
		FamilyHealthRecrodActivity records = Robolectric.buildActivity(FamilyHealthRecrodActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) records.findViewById(R.id.gv_family_list)).getRefreshableView();
		Backend.await(() -> grid.getChildCount() == 3);
		shadowOf(grid).performItemClick(0);
		Intent detail = shadowOf(records).getNextStartedActivity();
		System.out.println("DETAIL " + detail);
		FamilyHealthDetailActivity activity = Robolectric.buildActivity(FamilyHealthDetailActivity.class, detail).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("NAME " + ((TextView) activity.findViewById(R.id.img_patient_name)).getText());
		View page = FragmentFactory.createHealthPagerFragment(1, null).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_list)).getRefreshableView();
		try { Backend.await(() -> list.getAdapter().getCount() >= 3); } finally { System.out.println("COUNT " + list.getAdapter().getCount() + " " + list.getChildCount() + " " + page.isShown()+ " " + page.getWidth()); }
		System.out.println("ROWS " + list.getChildCount());
		shadowOf(list).performItemClick(0);
		Intent outpatient = shadowOf(activity).getNextStartedActivity();
		System.out.println("OUT " + outpatient + " " + outpatient.getExtras());
		FamilyOutpatientDetailActivity out = Robolectric.buildActivity(FamilyOutpatientDetailActivity.class, outpatient).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pager = out.findViewById(R.id.pager);
		System.out.println("TABS " + pager.getAdapter().getCount());
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			final int t = i;
			Backend.await(() -> FragmentFactory.createHealthDataDetailPagerFragment(t == 0 ? 0 : t, null, null).getView() != null);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		dump(out.getWindow().getDecorView(), "");
	}

	static void dump(View v, String ind) {
		if (v instanceof TextView && v.isShown()) System.out.println(ind + v.getClass().getSimpleName() + " " + ((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
	}
}
