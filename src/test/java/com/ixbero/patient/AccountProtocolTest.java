/*
 * Exercises the account flows against the in-process test server: login, a wrong password, SMS
 * code then registration, and password reset with a token. Each test starts from reloaded seed
 * data and a plain activity made by Backend, sends protocols through Backend.send, which waits for
 * onFinish, and reads the XinResponse content or error message. An empty error message means
 * success.
 */
package com.ixbero.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolForgetPassword;
import com.ixbero.patient.ui.protocol.ProtocolLogin;
import com.ixbero.patient.ui.protocol.ProtocolRegist;
import com.ixbero.patient.ui.protocol.ProtocolSmsverification;
import com.ixbero.patient.ui.protocol.ProtocolSmsverificationTwo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Account requests sent through BaseProtocol and Volley to the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountProtocolTest {

	private Activity mActivity;

	@Before
	public void setUp() {
		Backend.reset();
		mActivity = Backend.activity();
	}

	@Test
	public void seedAccountLogsInAndStoredCredentialsLogInAgain() {
		UserInfo stored = Backend.login("demo01", "123456");
		assertFalse(TextUtils.isEmpty(stored.getUserId()));
		assertFalse(TextUtils.isEmpty(stored.getSocialId()));

		// MainTabActivity's silent re-login reads the encrypted user_name/user_password back.
		final XinResponse[] again = new XinResponse[1];
		// requestLoginInfo is given no credentials; it relies on the user name and password that
		// Backend.login stored, so it must run after that call.
		UserManager.getUserManager(UtilsUi.getContext()).requestLoginInfo(mActivity, Backend.queue(),
				new BaseProtocol.ProtocolResultCallBack() {
					@Override
					public void onSuccess(XinResponse response) {
						again[0] = response;
					}

					@Override
					public void onFail(XinResponse response) {
						again[0] = response;
					}

					@Override
					public void onFinish() {
					}
				});
		// Waits on again[0] because this callback's onFinish sets nothing; Backend.await fails the
		// test after ten seconds.
		Backend.await(() -> again[0] != null);
		assertEquals(stored.getUserId(), UtilsJson.getString(again[0].getContent(), "pk_user"));
	}

	@Test
	public void wrongPasswordFailsWithTheServersMessage() {
		XinResponse response = Backend.send(new ProtocolLogin(mActivity, "demo01", "wrong99"));
		assertFalse(TextUtils.isEmpty(response.getErrorMsg()));
		// The failure path must also toast the same error text, which Robolectric's ShadowToast
		// records.
		assertEquals(response.getErrorMsg(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerAfterSmsCodeThenLogIn() {
		XinResponse sms = Backend.send(new ProtocolSmsverification(mActivity, "13900000077"));
		assertFalse(TextUtils.isEmpty(UtilsJson.getString(sms.getContent(), "number")));

		XinResponse regist = Backend.send(new ProtocolRegist(mActivity, "NewUser77", "13900000077", "abc123"));
		assertEquals("", regist.getErrorMsg());

		// The name is sent lower-cased and the password upper-cased, so this passes only if both
		// match without regard to case.
		XinResponse login = Backend.send(new ProtocolLogin(mActivity, "newuser77", "ABC123"));
		assertEquals("", login.getErrorMsg());
		UserInfo info = UserInfo.getInstance(mActivity, login.getContent().toString());
		assertFalse(TextUtils.isEmpty(info.getId()));
		// A freshly registered user has no social id, unlike the logged-in user checked in the
		// first test.
		assertEquals("", info.getSocialId());
	}

	@Test
	public void resetPasswordWithCapitalsThenLogIn() {
		XinResponse sms = Backend.send(new ProtocolSmsverificationTwo(mActivity, "demo01"));
		// The token returned by the SMS step is what the reset request must carry.
		String token = UtilsJson.getString(sms.getContent(), "token");
		assertFalse(TextUtils.isEmpty(token));

		XinResponse reset = Backend.send(new ProtocolForgetPassword(mActivity, "demo01", "NewPass9", token));
		assertEquals("", reset.getErrorMsg());

		XinResponse login = Backend.send(new ProtocolLogin(mActivity, "demo01", "NewPass9"));
		assertEquals("", login.getErrorMsg());
	}

	@Test
	public void resetWithAnotherTokenIsRefused() {
		Backend.send(new ProtocolSmsverificationTwo(mActivity, "demo01"));
		// Uses a token that was never issued; the last line then checks that the original password
		// still logs in.
		XinResponse reset = Backend.send(new ProtocolForgetPassword(mActivity, "demo01", "other1", "no-such-token"));
		assertFalse(TextUtils.isEmpty(reset.getErrorMsg()));
		assertTrue(TextUtils.isEmpty(Backend.send(new ProtocolLogin(mActivity, "demo01", "123456")).getErrorMsg()));
	}
}
