/*
 * Covers the two screens that bind a logged-in account to a resident record: a form with an area
 * picker and an ID number, and a variant that checks a reserved phone with an SMS code. Each test
 * resets Backend and logs in demo03, then reads Backend's server state to find the resident that
 * changed. Area choices appear one level at a time in popup windows, so the test waits for each
 * new popup before tapping it. A successful bind opens ReviseUserInfoActivity with the new ID
 * stored as the user's social id.
 */
package com.ixbero.patient.account;

import static com.ixbero.patient.account.RegistTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.actvity.PerfectUserInfoActivity;
import com.ixbero.patient.ui.actvity.PerfectUserInfoCodeActivity;
import com.ixbero.patient.ui.actvity.ReviseUserInfoActivity;
import com.ixbero.patient.ui.manager.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerfectUserInfoTest {

	@Before
	public void setUp() {
		Backend.reset();
		Backend.login("demo03", "123456");
	}

	/**
	 * Scans the residents array by pk_residentinfo and returns null when no row matches.
	 */
	private static JSONObject resident(String id) {
		JSONArray residents = Backend.server().state().optJSONArray("residents");
		for (int i = 0; i < residents.length(); i++) {
			if (id.equals(residents.optJSONObject(i).optString("pk_residentinfo"))) {
				return residents.optJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The step forward is the title bar's right view, not a button in the layout.
	 */
	private static void next(android.app.Activity activity) {
		((TitleBarView) activity.findViewById(R.id.title_bar)).getRightView().performClick();
	}

	/**
	 * Robolectric records the most recently shown popup on the application shadow; pickFirstArea
	 * compares it by identity to see that a new level opened.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for the area popup and taps its first row. */
	private static void pickFirstArea(PopupWindow last) {
		// The caller passes the popup seen before its tap; the wait ends when a different instance
		// is the latest, so passing null waits for the first popup.
		Backend.await(() -> latestPopup() != last);
		PopupWindow popup = latestPopup();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.spinner_list);
		shadowOf(list).performItemClick(0);
	}

	@Test
	public void areaCascadeToALeafAndIdNumberBindTheResident() {
		ActivityController<PerfectUserInfoActivity> controller = Robolectric.buildActivity(PerfectUserInfoActivity.class).setup();
		PerfectUserInfoActivity perfect = controller.get();
		type(perfect, R.id.people_id, "11010119900307");
		next(perfect);
		assertEquals(perfect.getString(R.string.mine_notice_codeid_error), ShadowToast.getTextOfLatestToast());

		perfect.findViewById(R.id.btn_select_hospital).performClick();
		// Three levels are picked in turn, and each call waits for the popup that follows the one
		// just tapped.
		pickFirstArea(null);
		pickFirstArea(latestPopup());
		pickFirstArea(latestPopup());
		// After the third level the picker reports notice_no_more, and the button then shows the
		// chosen names joined together.
		Backend.await(() -> perfect.getString(R.string.notice_no_more).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("东城区和平里街道和平里一区", ((TextView) perfect.findViewById(R.id.btn_select_hospital)).getText().toString());

		// The ID goes into both the field and its confirm field, then the name is typed, before
		// the step forward.
		type(perfect, R.id.people_id, "110101199003071238");
		type(perfect, R.id.people_id_two, "110101199003071238");
		type(perfect, R.id.user_name, "王芳");
		next(perfect);
		Backend.await(() -> shadowOf(perfect).peekNextStartedActivity() != null);
		Intent revise = shadowOf(perfect).getNextStartedActivity();
		assertEquals(ReviseUserInfoActivity.class.getName(), revise.getComponent().getClassName());
		assertEquals("revise_mine_jump", revise.getStringExtra("jumptype"));
		// Resident r4 now holds the ID and area A111, the third picked level, so the last level
		// chosen is the one sent.
		assertEquals("110101199003071238", resident("r4").optString("idnumber"));
		assertEquals("A111", resident("r4").optString("pk_hos_area"));
		assertEquals("110101199003071238", UserManager.getUserInfo(perfect).getSocialId());
		controller.destroy();
	}

	@Test
	public void codeVariantVerifiesTheReservedPhoneAndBindsTheResident() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectUserInfoCodeActivity.class)
				.putExtra("reservePhone", "13900000005").putExtra("peopleId", "110101195502024567")
				.putExtra("uniId", "A121").putExtra("userName", "赵建华");
		ActivityController<PerfectUserInfoCodeActivity> controller = Robolectric.buildActivity(PerfectUserInfoCodeActivity.class, intent).setup();
		PerfectUserInfoCodeActivity code = controller.get();
		code.findViewById(R.id.tv_get_registcode).performClick();
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The code is read from server state, the way a user reads the SMS.
		String number = RegistTest.lastCode();

		// Picks a code that is sure to be wrong: 111111 when the sent code is 000000, otherwise
		// 000000.
		type(code, R.id.et_regist_code, number.equals("000000") ? "111111" : "000000");
		next(code);
		// The wrong code is refused by toast without waiting on Backend.
		assertEquals(code.getString(R.string.error_phonecode_message), ShadowToast.getTextOfLatestToast());
		type(code, R.id.et_regist_code, number);
		next(code);
		Backend.await(() -> shadowOf(code).peekNextStartedActivity() != null);
		assertEquals(ReviseUserInfoActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
		// The bind sets r5's pk_user to u3, the logged-in account's id.
		assertEquals("u3", resident("r5").optString("pk_user"));
		assertEquals("110101195502024567", UserManager.getUserInfo(code).getSocialId());
		controller.destroy();
	}
}
