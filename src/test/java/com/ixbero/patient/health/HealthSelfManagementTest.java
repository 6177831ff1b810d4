package com.ixbero.patient.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.FamilyHealthDetailActivity;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.factory.FragmentFactory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HealthSelfManagementTest {

	@Test
	public void readingsPageAddAndChart() throws Exception {
		Backend.reset();
		UserInfo user = Backend.login("demo01", "123456");
		Intent intent = new Intent().putExtra("familiy_info", user.toJSON().toString());
		FamilyHealthDetailActivity activity = Robolectric.buildActivity(FamilyHealthDetailActivity.class, intent).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View page = FragmentFactory.createHealthPagerFragment(2, null).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_list)).getRefreshableView();
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		Backend.await(() -> list.getAdapter().getCount() > 12);
		System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount());
		page.findViewById(R.id.btn_look_chart).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		LineChart chart = d.findViewById(R.id.line_chart);
		Object data = ReflectionHelpers.getField(chart, "mData");
		System.out.println("XV " + ReflectionHelpers.callInstanceMethod(data, "getXVals"));
		d.dismiss();
		mHead(list).findViewById(R.id.btn_add_healthdata).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.xin_dialog_right_btn).performClick();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_blood_high)).setText("150");
		((EditText) add.findViewById(R.id.add_blood_low)).setText("95");
		((EditText) add.findViewById(R.id.add_blood_time)).setText("77");
		add.findViewById(R.id.xin_dialog_right_btn).performClick();
		Backend.await(() -> !add.isShowing());
		Backend.await(() -> list.getAdapter().getCount() == 12);
		System.out.println("READINGS " + Backend.server().state().getJSONArray("readings").length());
		View row = list.getAdapter().getView(1, null, list);
		System.out.println("ROW " + ((TextView) row.findViewById(R.id.self_blood_high)).getText() + " " + ((TextView) row.findViewById(R.id.tv_paitient_time)).getText());
		page.findViewById(R.id.btn_look_chart).performClick();
		chart = ShadowDialog.getLatestDialog().findViewById(R.id.line_chart);
		data = ReflectionHelpers.getField(chart, "mData");
		System.out.println("XV " + ReflectionHelpers.callInstanceMethod(data, "getXVals"));
	}

	static View mHead(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}
}
