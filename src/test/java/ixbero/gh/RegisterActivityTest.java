/*
 * Walks the registration flow screen by screen with Robolectric; start builds each activity from
 * the intent the previous screen started and idles the main looper so posted work has run.
 * tapDepartment opens a hospital row, picks the ordinary or expert tab, expands a department group
 * and taps a department by its shown text. bookFor picks a patient in the dialog opened from the
 * patient row, confirms it and books, expecting the booking toast. The other tests check that a
 * recycled hospital row starts closed and that a GeneralDialog closes on confirm.
 */
package ixbero.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.base.view.TitleBarView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixbero.gh.ui.activity.DoctorInfoActivity;
import ixbero.gh.ui.activity.ExpertDetailActivity;
import ixbero.gh.ui.activity.ExpertInfoActivity;
import ixbero.gh.ui.activity.OrdinaryInfoActivity;
import ixbero.gh.ui.dialog.GeneralDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * The toast expected after a successful booking, whether made from the booking button or from
	 * the expert detail's title bar.
	 */
	private static final String BOOKED = "挂号成功，预约短信已发送";

	@Test
	public void anOrdinaryDepartmentIsBookedForTheCheckedPatient() {
		RegisterActivity register = start(RegisterActivity.class, null);
		ListView hospitals = (ListView) register.findViewById(R.id.lv_hospital);
		// The list holds six hospitals; rows are read with getChildAt, so only rows that are laid
		// out can be used.
		assertEquals(6, hospitals.getAdapter().getCount());
		Intent next = tapDepartment(register, hospitals.getChildAt(1), false, 1, "普外科");

		assertEquals(OrdinaryInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("义乌市中心医院", next.getStringExtra("hospital"));
		OrdinaryInfoActivity ordinary = start(OrdinaryInfoActivity.class, next);
		assertEquals("普外科", text(ordinary, R.id.tv_department));
		// Only the date's shape is checked, not its value.
		assertTrue(text(ordinary, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2}"));
		bookFor(ordinary, "李四");
	}

	@Test
	public void anExpertIsShownAndBooked() {
		RegisterActivity register = start(RegisterActivity.class, null);
		ListView hospitals = (ListView) register.findViewById(R.id.lv_hospital);
		Intent next = tapDepartment(register, hospitals.getChildAt(0), true, 0, "呼吸内科");

		assertEquals(DoctorInfoActivity.class.getName(), next.getComponent().getClassName());
		DoctorInfoActivity doctors = start(DoctorInfoActivity.class, next);
		View doctor = ((ListView) doctors.findViewById(R.id.listView)).getChildAt(0);
		assertEquals("浙江大学医学院附属第四医院", ((TextView) doctor.findViewById(R.id.tv_hospital)).getText().toString());

		doctor.findViewById(R.id.head_portrait).performClick();
		ExpertDetailActivity detail = start(ExpertDetailActivity.class, shadowOf(doctors).getNextStartedActivity());
		assertEquals("呼吸内科", text(detail, R.id.tv_department));
		GridView grid = (GridView) detail.findViewById(R.id.gv_time);
		assertEquals(32, grid.getAdapter().getCount());
		assertEquals("专家", grid.getAdapter().getItem(5));
		((TitleBarView) detail.findViewById(R.id.title_bar)).getRightView().performClick();
		assertEquals(BOOKED, ShadowToast.getTextOfLatestToast());

		doctor.findViewById(R.id.btn_order).performClick();
		ExpertInfoActivity info = start(ExpertInfoActivity.class, shadowOf(doctors).getNextStartedActivity());
		// The booking screen must show the name from the same doctor row that was tapped.
		assertEquals(text(doctor, R.id.doctor_name), text(info, R.id.tv_doctor_name));
		assertEquals("周一 上午", text(info, R.id.tv_doctor_time));
		bookFor(info, "赵六");
	}

	@Test
	public void aRecycledRowStartsClosedOnTheOrdinaryTab() {
		RegisterActivity register = start(RegisterActivity.class, null);
		ListView hospitals = (ListView) register.findViewById(R.id.lv_hospital);
		View row = hospitals.getChildAt(0);
		row.performClick();
		row.findViewById(R.id.tv_expert).performClick();

		// Rebinding the expanded row, opened on the expert tab, to position 2 must reuse the same
		// view and collapse it, so expanded state does not carry over into a recycled row.
		assertSame(row, hospitals.getAdapter().getView(2, row, hospitals));
		assertEquals(View.GONE, row.findViewById(R.id.layout_content).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.line2).getVisibility());
	}

	@Test
	public void theDialogBuiltWithAListClosesOnConfirm() {
		// An empty patient list is enough, since only the confirm view's closing is checked.
		GeneralDialog dialog = new GeneralDialog(start(RegisterActivity.class, null), new ArrayList<String>());
		dialog.show();
		dialog.findViewById(R.id.tv_addpaient).performClick();
		assertFalse(dialog.isShowing());
	}

	/** Opens a hospital's row, picks the tab and taps a department of a group. */
	private static Intent tapDepartment(Activity register, View hospital, boolean expert, int group, String department) {
		hospital.performClick();
		hospital.findViewById(expert ? R.id.tv_expert : R.id.tv_ordinary).performClick();
		ExpandableListView departments = (ExpandableListView) hospital.findViewById(R.id.elv_department);
		idle();
		// Clicking the group header expands it, with the group's index serving as both position
		// and id. Idling afterwards lets the children lay out before they are searched.
		departments.performItemClick(departments.getChildAt(group), group, group);
		idle();
		find(departments, department).performClick();
		return shadowOf(register).getNextStartedActivity();
	}

	private static void bookFor(Activity screen, String patient) {
		screen.findViewById(R.id.rl_patient).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The patient is picked by the name shown in the dialog's list; the confirm view then
		// closes the dialog and must copy the name into tv_patient.
		find((ViewGroup) dialog.findViewById(R.id.listView), patient).performClick();
		dialog.findViewById(R.id.tv_addpaient).performClick();
		assertEquals(patient, text(screen, R.id.tv_patient));
		screen.findViewById(R.id.btn_order).performClick();
		assertEquals(BOOKED, ShadowToast.getTextOfLatestToast());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Returns the first child that holds, anywhere below it, a view whose text contains the
	 * string, matched case-insensitively by findViewsWithText. Only laid-out children are
	 * searched, and a miss fails the test.
	 */
	private static View find(ViewGroup list, String text) {
		ArrayList<View> found = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not shown");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
