/*
 * Registers a new account through RegistActivity: request an SMS code for a fixed phone, fill in
 * the form and submit it. The helpers type, lastCode and requestCode are shared with the other
 * account tests. The full test opens register from login for a result and feeds the result back,
 * so login arrives prefilled and logs in with the new account. The second test checks that two
 * refusals made before any request leave the account list at its seeded size.
 */
package com.ixbero.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.ui.actvity.LoginActivity;
import com.ixbero.patient.ui.actvity.PerfectUserInfoActivity;
import com.ixbero.patient.ui.actvity.RegistActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	/**
	 * Every code request here uses this phone, and requestCode checks it is stored together with
	 * the code.
	 */
	private static final String PHONE = "13900000077";

	@Before
	public void setUp() {
		Backend.reset();
	}

	/**
	 * A field id that is not an EditText throws ClassCastException.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The code the stand-in sent last (the SMS the user reads). */
	static String lastCode() {
		// Each request appends to codes, so the last entry is the newest; with an empty array
		// optJSONObject(-1) returns null and the next call throws.
		JSONArray codes = Backend.server().state().optJSONArray("codes");
		return codes.optJSONObject(codes.length() - 1).optString("number");
	}

	/** Types the phone and asks for a code; returns the code once the stand-in has answered. */
	static String requestCode(Activity regist) {
		type(regist, R.id.et_regist_name, PHONE);
		TextView getCode = (TextView) regist.findViewById(R.id.tv_get_registcode);
		getCode.performClick();
		// Any toast marks the answer. The button is then disabled and its text starts with the
		// regain label followed by an opening parenthesis.
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(getCode.isClickable());
		assertTrue(getCode.getText().toString().startsWith(regist.getString(R.string.register_mobile_vcode_regain) + "("));
		String code = lastCode();
		// The screen keeps phone and code joined by an ampersand in preferences, for example
		// 13900000077& followed by the code.
		assertEquals(PHONE + "&" + code, UtilsSharedPreference.getStringValue(regist, "check_phonecode"));
		return code;
	}

	static void fill(Activity regist, String code, String password, String confirm) {
		// The username is typed in mixed case; the search below finds it stored as newuser77.
		type(regist, R.id.et_regist_username, "NewUser77");
		type(regist, R.id.et_regist_code, code);
		type(regist, R.id.et_regist_password, password);
		type(regist, R.id.et_regist_confirmpassword, confirm);
		regist.findViewById(R.id.tv_regist).performClick();
	}

	@Test
	public void registerWithTheSmsCodeFillsLoginWhichThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		// Building RegistActivity from login's for-result intent lets its result be sent back with
		// receiveResult.
		ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
		ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class, open.intent).setup();
		RegistActivity regist = controller.get();

		fill(regist, requestCode(regist), "Abc123", "Abc123");
		Backend.await(() -> regist.isFinishing());
		assertEquals("注册成功,请登陆", ShadowToast.getTextOfLatestToast());
		JSONObject account = null;
		JSONArray accounts = Backend.server().state().getJSONArray("accounts");
		// Finds the account by its lowercase name; account stays null if it is missing, and the
		// next line then throws.
		for (int i = 0; i < accounts.length(); i++) {
			if ("newuser77".equals(accounts.getJSONObject(i).optString("username"))) {
				account = accounts.getJSONObject(i);
			}
		}
		assertEquals(PHONE, account.getString("phonenum"));

		// Hands register's result code and intent to login, as onActivityResult would, before
		// register is destroyed.
		shadowOf(login).receiveResult(open.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		controller.destroy();
		assertEquals("NewUser77", ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());
		assertEquals("Abc123", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
		login.findViewById(R.id.tv_login).performClick();
		Backend.await(() -> login.isFinishing());
		// A new account has no ID number yet.
		assertEquals(PerfectUserInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongCodeAndMismatchedPasswordsAreRefused() {
		ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
		RegistActivity regist = controller.get();
		String code = requestCode(regist);

		// Uses whichever of 111111 and 000000 differs from the sent code, so the code is sure to
		// be wrong.
		fill(regist, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
		assertEquals(regist.getString(R.string.error_phonecode_message), ShadowToast.getTextOfLatestToast());
		fill(regist, code, "abc123", "abc124");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		controller.destroy();
		// Neither refused attempt reaches the server, so the four seeded accounts stay four.
		assertEquals(4, Backend.server().state().optJSONArray("accounts").length());
	}
}
