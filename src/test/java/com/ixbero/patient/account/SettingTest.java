/*
 * Covers logging out: both the forced-logout screen and the settings logout leave the stored user
 * empty. Each test resets Backend and logs in demo01 first. TransparentActivity clears the user
 * during setup and shows a dialog whose single button opens login. SettingActivity's logout goes
 * through a two-button dialog, and five quick taps on its title open the debug info screen.
 */
package com.ixbero.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.debug.DebugAppInfoActivity;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.actvity.LoginActivity;
import com.ixbero.patient.ui.actvity.SettingActivity;
import com.ixbero.patient.ui.actvity.TransparentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() {
		Backend.reset();
		Backend.login("demo01", "123456");
	}

	private static String storedUser() {
		return UtilsSharedPreference.getUserInfoDirect(UtilsUi.getContext());
	}

	@Test
	public void forcedLogoutClearsTheUserAndItsButtonOpensLogin() {
		TransparentActivity transparent = Robolectric.buildActivity(TransparentActivity.class).setup().get();
		// The user is cleared during setup, before any tap.
		assertEquals("", storedUser());
		// Pressing back still leaves a dialog showing, and that dialog is used next.
		transparent.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.xin_dialog_one_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(transparent).getNextStartedActivity().getComponent().getClassName());
		assertTrue(transparent.isFinishing());
	}

	@Test
	public void logoutClearsTheStoredUserAndQuickTitleTapsOpenDebugInfo() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Five clicks in a row with no delay count as quick taps.
		for (int i = 0; i < 5; i++) {
			setting.findViewById(R.id.title).performClick();
		}
		assertEquals(DebugAppInfoActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.btn_logout).performClick();
		// The right button confirms the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.xin_dialog_right_btn).performClick();
		assertEquals("", storedUser());
		assertEquals("", UtilsSharedPreference.getStringValue(UtilsUi.getContext(), "user_name"));
		assertTrue(setting.isFinishing());
	}
}
