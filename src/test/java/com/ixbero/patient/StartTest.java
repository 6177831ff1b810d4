/*
 * Launches the app through the package manager's launcher intent and then follows the chain of
 * started activities one screen at a time. Each screen is built with Robolectric from the intent
 * the previous one started, given time to run posted work, and drawn to a numbered PNG in
 * build.dir/start (default target/start). Its next started intent becomes the next screen. The
 * loop ends when no activity was started or after five screens, and then screens.txt lists each
 * PNG name with its class. Backend is started and reset before the launch, and the test expects
 * exactly two screens: the welcome screen, then login.
 */
package com.ixbero.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixbero.patient.ui.actvity.LoginActivity;
import com.ixbero.patient.ui.actvity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the app the way a user does (the launcher intent) against the stand-in
 * backend, lets the splash's 2000 ms pass, follows each screen started next and writes a PNG of
 * each screen shown, plus a list of their class names, to target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	@Test
	public void welcomeWithNoStoredUserStartsLogin() throws Exception {
		Backend.start();
		Backend.reset();
		File dir = new File(System.getProperty("build.dir", "target"), "start");
		dir.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());

		List<String> shown = new ArrayList<String>();
		// Only the first screen gets 2000 ms of extra looper time after its shot, so its delayed
		// route fires and can be read by getNextStartedActivity.
		boolean splash = true;
		// The cap of five screens stops a chain of screens that keep starting each other; this
		// test expects the loop to end after two.
		while (intent != null && shown.size() < 5) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start and resume and makes the window visible, using the
			// started intent so any extras it carries reach the new screen.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idleAWhile();
			// Names are numbered from 01 in the order shown, e.g. the second screen,
			// LoginActivity, gives 02-LoginActivity.png, which the last assertion matches.
			String name = String.format("%02d-%s.png", shown.size() + 1, type.getSimpleName());
			shot(activity, new File(dir, name));
			shown.add(name + " " + type.getName());
			if (splash) {
				ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
				splash = false;
			}
			// Pops the intent this screen started; null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		PrintWriter list = new PrintWriter(new File(dir, "screens.txt"), "UTF-8");
		for (String line : shown) {
			list.println(line);
		}
		list.close();
		System.out.println("start: screens shown, in " + dir + ": " + shown);

		assertEquals(2, shown.size());
		assertEquals("02-LoginActivity.png " + LoginActivity.class.getName(), shown.get(1));
	}

	/** Runs posted work and lets the stand-in's answers arrive (not the splash's delay). */
	private static void idleAWhile() throws InterruptedException {
		// Ten rounds of idle plus a real 50 ms sleep give about half a second, so work posted to
		// the main looper from other threads during a sleep is run in the next round.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * Measures with EXACTLY specs and lays out the decor view before drawing, so the bitmap gets
	 * the display size; with w360dp-h640dp at xhdpi's 2x density that is 720x1280 pixels.
	 */
	private static void shot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// The quality argument of 100 has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
