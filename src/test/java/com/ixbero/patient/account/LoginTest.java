/*
 * Drives LoginActivity through its form: fill in name and password, tap login, and check which
 * screen opens and what is stored. Each test resets Backend and builds a fresh resumed
 * LoginActivity. The logIn helper is also reused by ResetPasswordTest. Server answers arrive
 * asynchronously, so checks that depend on them wait with Backend.await first.
 */
package com.ixbero.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.actvity.LoginActivity;
import com.ixbero.patient.ui.actvity.MainTabActivity;
import com.ixbero.patient.ui.actvity.RegistActivity;
import com.ixbero.patient.ui.actvity.ResetPasswordActivity;
import com.ixbero.patient.ui.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private LoginActivity mLogin;

	@Before
	public void setUp() {
		Backend.reset();
		mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Sets the text directly instead of typing keys, then clicks, so checking the fields and
	 * sending the request both start from the click handler.
	 */
	static void logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
	}

	@Test
	public void seedAccountOpensMainTabsAndIsStored() {
		// The name is typed as Demo01, but the stored user_name is expected to be demo01, so the
		// flow lowercases it before storing.
		logIn(mLogin, "Demo01", "123456");
		// Finishing shows that the login answer has been handled; only then is the started
		// MainTabActivity read.
		Backend.await(() -> mLogin.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(mLogin).getNextStartedActivity().getComponent().getClassName());
		assertEquals("u1", UserManager.getUserInfo(mLogin).getUserId());
		assertEquals("demo01", UtilsSharedPreference.getStringValue(UtilsUi.getContext(), "user_name"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyNameItsHint() {
		logIn(mLogin, "demo01", "wrong99");
		// Waits for any toast, here the server's refusal, before checking its text.
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(mLogin.isFinishing());
		assertNull(shadowOf(mLogin).getNextStartedActivity());

		// A name of one space is refused at once, without waiting, by the empty-name hint, so
		// blank input counts as empty.
		logIn(mLogin, " ", "123456");
		assertEquals(mLogin.getString(R.string.hint_login_notice_username), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerAndForgotPasswordOpenTheirScreens() {
		mLogin.findViewById(R.id.tv_regist).performClick();
		// Register is started for a result, so it is read with getNextStartedActivityForResult;
		// forgot-password is started plainly.
		assertEquals(RegistActivity.class.getName(),
				shadowOf(mLogin).getNextStartedActivityForResult().intent.getComponent().getClassName());
		mLogin.findViewById(R.id.tv_forget_password).performClick();
		assertEquals(ResetPasswordActivity.class.getName(), shadowOf(mLogin).getNextStartedActivity().getComponent().getClassName());
	}
}
