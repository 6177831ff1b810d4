package com.ixbero.patient.ui.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * Every screen change goes through here: forward opens a screen, back closes the current one.
 */
public class JumpManager {

	public static void doJumpForward(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * Opens the screen and closes the caller.
	 */
	public static void doJumpForwardFinish(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The result comes back to the activity's onActivityResult, also when a fragment asks.
	 */
	public static void doJumpForwardWithResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void doJumpBack(Activity activity) {
		activity.finish();
	}
}
