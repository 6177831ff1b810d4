/*
 * Follows WelcomeActivity's delayed route for a stored user. The splash ignores back, waits two
 * seconds, then opens main tabs for an account with a social id, or the info-completion screen for
 * one without. routeAfterSplash moves the looper clock in two steps of one second, checks that
 * nothing has happened after the first, and returns the class name of the started activity.
 */
package com.ixbero.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixbero.patient.Backend;
import com.ixbero.patient.ui.actvity.MainTabActivity;
import com.ixbero.patient.ui.actvity.PerfectUserInfoActivity;
import com.ixbero.patient.ui.actvity.WelcomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The splash's routes for a stored user (the no-user route is StartTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		Backend.reset();
	}

	private static String routeAfterSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.onBackPressed();
		// After 1000 of the 2000 ms the route has not fired, and back has not finished the screen.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// The second 1000 ms reaches the 2000 ms delay.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void storedUserOpensMainTabsAndBackIsIgnored() {
		Backend.login("demo01", "123456");
		assertEquals(MainTabActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void storedUserWithoutSocialIdOpensPerfectInfo() {
		// demo03 is the account without a social id, the same one PerfectUserInfoTest binds.
		Backend.login("demo03", "123456");
		assertEquals(PerfectUserInfoActivity.class.getName(), routeAfterSplash());
	}
}
