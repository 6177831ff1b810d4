/*
 * Each step idles the main looper so that the fragment work queued by a tab change has run before
 * visibility is asserted. The pages are fetched from FragmentFactory by index, so the assertions
 * only hold if the factory hands back the same instances the activity shows.
 */
package com.ixbero.patient.ui.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;
import com.ixbero.patient.ui.factory.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre's unread / read tabs: the checked tab's page shows, the other is hidden,
 * and a page shown before is shown again rather than added twice.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFragmentManagerTest {

	@Test
	public void checkingATabShowsItsPageAndHidesTheOther() {
		// The backend is reset and then logged in, so the activity starts against a fresh,
		// logged-in state.
		Backend.reset();
		Backend.login("demo01", "123456");
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment unread = FragmentFactory.createMessagePagerFragment(0);
		Fragment read = FragmentFactory.createMessagePagerFragment(1);
		assertTrue(unread.isVisible());
		// The read page must not be added before its tab is checked. Later, rechecking the unread
		// tab must show the already-added page again.
		assertFalse(read.isAdded());

		((RadioButton) activity.findViewById(R.id.rb_isread)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(read.isVisible());
		assertTrue(unread.isHidden());

		((RadioButton) activity.findViewById(R.id.rb_noread)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unread.isVisible());
		assertTrue(read.isHidden());
	}
}
