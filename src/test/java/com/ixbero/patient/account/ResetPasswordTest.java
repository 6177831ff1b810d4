/*
 * Resets a password through ResetPasswordActivity, opened either directly (forgot password) or
 * from settings (change password). Both paths ask for a code for demo01, whose phone the toast
 * shows masked as 138****0001, and submit that code with the new password typed twice. After a
 * direct reset the new password logs in. From settings the name field arrives filled and locked,
 * and success clears the stored user, finishes settings and opens login.
 */
package com.ixbero.patient.account;

import static com.ixbero.patient.account.RegistTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.actvity.LoginActivity;
import com.ixbero.patient.ui.actvity.MainTabActivity;
import com.ixbero.patient.ui.actvity.ResetPasswordActivity;
import com.ixbero.patient.ui.actvity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Before
	public void setUp() {
		Backend.reset();
	}

	/** Asks for a code for the name in the field and returns the code the stand-in sent. */
	private static String requestCode(ResetPasswordActivity reset) {
		reset.findViewById(R.id.tv_get_registcode).performClick();
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast puts the masked phone into success_phonecode_message, so a code sent to
		// another account's phone fails here.
		assertEquals(reset.getString(R.string.success_phonecode_message, "138****0001"), ShadowToast.getTextOfLatestToast());
		return RegistTest.lastCode();
	}

	/**
	 * Types the same password in both fields, so only the code can make the reset fail.
	 */
	private static void reset(ResetPasswordActivity reset, String code, String password) {
		type(reset, R.id.et_regist_code, code);
		type(reset, R.id.et_regist_password, password);
		type(reset, R.id.et_regist_confirmpassword, password);
		reset.findViewById(R.id.tv_rest).performClick();
	}

	@Test
	public void forgotPasswordFromLoginThenTheNewPasswordLogsIn() {
		ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
		ResetPasswordActivity reset = controller.get();
		type(reset, R.id.et_regist_name, "demo01");
		String code = requestCode(reset);

		// The wrong code, whichever of 111111 and 000000 differs from the sent one, is refused by
		// toast before any request.
		reset(reset, code.equals("000000") ? "111111" : "000000", "NewPass9");
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		reset(reset, code, "NewPass9");
		// Finishing shows the reset was accepted.
		Backend.await(() -> reset.isFinishing());
		controller.destroy();

		// A fresh login screen shows the server now accepts NewPass9.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginTest.logIn(login, "demo01", "NewPass9");
		Backend.await(() -> login.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordFromSettingsLocksTheNameAndReturnsToLogin() {
		Backend.login("demo01", "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_change_password).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		// Building from the intent settings started passes along whatever it carries, which is how
		// the name field arrives filled.
		ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup();
		ResetPasswordActivity reset = controller.get();
		EditText name = (EditText) reset.findViewById(R.id.et_regist_name);
		assertEquals("demo01", name.getText().toString());
		// Not focusable means the user cannot edit the name.
		assertFalse(name.isFocusable());

		reset(reset, requestCode(reset), "other9");
		Backend.await(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		// The stored user info reads as an empty string, so the session is dropped after the
		// change.
		assertEquals("", UtilsSharedPreference.getUserInfoDirect(UtilsUi.getContext()));
		assertTrue(setting.isFinishing());
		controller.destroy();
		// demo01 is the first seeded account, so entry 0 holds its new password.
		assertEquals("other9", Backend.server().state().optJSONArray("accounts").optJSONObject(0).optString("password"));
	}
}
