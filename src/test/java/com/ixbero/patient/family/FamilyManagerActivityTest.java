/*
 * Drives FamilyManagerActivity against Backend, reset before each test. For an account that has a
 * family, it waits for the address and checks the shown fields. For demo03, who has none, it waits
 * for the title bar's save button and checks that saving without an area is refused. It then picks
 * three area levels from popups and saves. Finally it finds the new family in server state by its
 * head and compares its area, address and code with the stored user info.
 */
package com.ixbero.patient.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.actvity.FamilyManagerActivity;
import com.ixbero.patient.ui.manager.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * 家庭管理: shows the account's family; a new user picks an area level by level and saves a new
 * family, whose code becomes the home QR code; saving with no area is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagerActivityTest {

	@Before
	public void setUp() {
		Backend.reset();
	}

	@Test
	public void showsTheSeedFamily() {
		Backend.login("demo01", "123456");
		FamilyManagerActivity activity = Robolectric.buildActivity(FamilyManagerActivity.class).setup().get();
		TextView address = activity.findViewById(R.id.address_choice);
		// The family loads asynchronously, and a non-empty address means the fields are filled.
		Backend.await(() -> address.getText().length() > 0);
		assertEquals("张伟的家庭", text(activity, R.id.tv_family_name));
		assertEquals("东城区和平里街道和平里一区", address.getText().toString());
		assertEquals("3号楼2单元101", text(activity, R.id.family_address));
	}

	@Test
	public void newUserPicksAnAreaAndCreatesTheFamily() throws Exception {
		Backend.login("demo03", "123456");
		FamilyManagerActivity activity = Robolectric.buildActivity(FamilyManagerActivity.class).setup().get();
		TitleBarView title = activity.findViewById(R.id.title_bar);
		// The right title button turns visible once the screen has loaded, so it serves as the
		// wait before tapping.
		Backend.await(() -> title.getRightView().getVisibility() == android.view.View.VISIBLE);
		title.getRightView().performClick();
		assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());

		// Each pick loads the next level into a popup, and pick waits for that popup to show.
		activity.findViewById(R.id.address_choice).performClick();
		pick("东城区");
		pick("安定门街道");
		pick("安定门东大街社区");
		// After the last level the screen toasts that there is nothing further, so waiting for
		// that toast ensures the final choice has been applied.
		Backend.await(() -> activity.getString(R.string.notice_no_more).equals(ShadowToast.getTextOfLatestToast()));
		// The field shows the three chosen names joined together.
		assertEquals("东城区安定门街道安定门东大街社区", text(activity, R.id.address_choice));
		((TextView) activity.findViewById(R.id.family_address)).setText("5号楼");
		title.getRightView().performClick();
		// The activity finishes only after the save succeeds, so finishing is the wait for the
		// server round trip.
		Backend.await(activity::isFinishing);

		StandInServer server = Backend.server();
		JSONObject family = null;
		for (int i = 0; i < server.state().getJSONArray("families").length(); i++) {
			JSONObject f = server.state().getJSONArray("families").getJSONObject(i);
			// The new family is found by its head, u3; if several match, the last one wins.
			if ("u3".equals(f.getString("head"))) {
				family = f;
			}
		}
		// pkHosArea must be the id of the final area picked.
		assertEquals("A121", family.getString("pkHosArea"));
		assertEquals("5号楼", family.getString("familyAddress"));
		// The family code stored on the server must become the user's home QR code in UserManager.
		assertEquals(family.getString("familycode"), UserManager.getUserInfo(activity).getHomeQrCode());
	}

	private static void pick(String name) {
		Backend.await(() -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.spinner_list);
		// populateItems makes the ListView create its child rows, which getChildAt below needs.
		shadowOf(list).populateItems();
		// The loop is bounded by the adapter count but reads children, so every row must have been
		// populated.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.address_name)).getText().toString())) {
				shadowOf(list).performItemClick(i);
				// Idling runs the click's follow-up work, such as opening the next popup or
				// posting the final toast, before the next pick.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A name with no matching row fails with that name in the message.
		throw new AssertionError("no row " + name);
	}

	private static String text(FamilyManagerActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
