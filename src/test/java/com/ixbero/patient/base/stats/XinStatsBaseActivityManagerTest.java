/*
 * Tracks XinStatsBaseActivityManager's static count of activities: each screen built adds one,
 * destroying one removes it, and addTempActivity marks a screen as temporary. Counts are first
 * compared with the value read at the start, since the manager's state is static. exitTemp
 * finishes only the marked screens, exitAPP(keep) finishes everything but keep, and exitAPP()
 * finishes the rest.
 */
package com.ixbero.patient.base.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixbero.patient.base.debug.DebugAppInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The activity stack: screens join it when made and leave when destroyed; exitTemp closes only
 * the temp screens, exitAPP all but the one kept.
 */
@RunWith(RobolectricTestRunner.class)
public class XinStatsBaseActivityManagerTest {

	@Test
	public void exitTempClosesTheFlowAndExitAppTheRest() {
		int before = XinStatsBaseActivityManager.getActivitiesNum();
		Activity home = Robolectric.buildActivity(DebugAppInfoActivity.class).setup().get();
		Activity keep = Robolectric.buildActivity(DebugAppInfoActivity.class).setup().get();
		Activity step1 = Robolectric.buildActivity(DebugAppInfoActivity.class).setup().get();
		ActivityController<DebugAppInfoActivity> step2 = Robolectric.buildActivity(DebugAppInfoActivity.class).setup();
		XinStatsBaseActivityManager.addTempActivity(step1);
		XinStatsBaseActivityManager.addTempActivity(step2.get());
		// Four screens were built: home, keep, step1 and step2.
		assertEquals(before + 4, XinStatsBaseActivityManager.getActivitiesNum());

		XinStatsBaseActivityManager.exitTemp();
		assertTrue(step1.isFinishing());
		assertTrue(step2.get().isFinishing());
		assertFalse(home.isFinishing());
		// Finishing alone does not change the count; destroy removes step2, leaving before + 3.
		step2.destroy();
		assertEquals(before + 3, XinStatsBaseActivityManager.getActivitiesNum());

		XinStatsBaseActivityManager.exitAPP(keep);
		assertTrue(home.isFinishing());
		assertFalse(keep.isFinishing());
		// The count is exactly 1 with no destroy call, so exitAPP(keep) removes the screens it
		// finishes at once, unlike exitTemp.
		assertEquals(1, XinStatsBaseActivityManager.getActivitiesNum());

		XinStatsBaseActivityManager.exitAPP();
		assertTrue(keep.isFinishing());
		assertEquals(0, XinStatsBaseActivityManager.getActivitiesNum());
	}
}
