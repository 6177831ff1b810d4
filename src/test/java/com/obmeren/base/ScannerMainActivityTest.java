/*
 * Round-trips a QR code through the scanner. The main screen's scan button must start
 * ScannerActivity for a result. The test then opens that activity with the same intent, fires the
 * surface-changed event so the camera opens, and feeds the Robolectric camera a synthetic preview
 * frame carrying the encoded text. It polls until the scanner finishes, hands its result intent
 * back to the main screen, and expects a toast of the decoded text.
 */
package com.obmeren.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.obmeren.base.core.ScannerActivity;
import com.obmeren.base.utils.QRCodeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerMainActivityTest {

	private static final int PREVIEW_W = 640, PREVIEW_H = 480; // the camera shadow's preview size

	@Test
	public void aFrameHoldingAQrCodeComesBackAsItsText() throws Exception {
		String text = "家庭码:ixbero-0042";
		ActivityController<ScannerMainActivity> main = Robolectric.buildActivity(ScannerMainActivity.class).setup();
		main.get().findViewById(R.id.main_scan).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(ScannerActivity.class.getName(), opened.intent.getComponent().getClassName());

		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, opened.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// The surface becoming ready is the last of the three events that open the camera.
		shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
		assertTrue(scanner.isCameraOpen());

		// The camera is read from private fields by reflection, so renaming cameraManager or its
		// camera field breaks this test.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "camera");
		shadowOf(camera).invokePreviewCallback(frameOf(QRCodeHelper.createQRBitmap(text, 300)));
		// Polls at most 200 rounds of 20 ms, about four seconds. Each round idles the main looper
		// so work posted back to it runs, and polling stops once the scanner is finishing.
		for (int i = 0; i < 200 && !scanner.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals(text, result.getStringExtra(ScannerActivity.EXTRA_CONTENT));
		shadowOf(main.get()).receiveResult(opened.intent, Activity.RESULT_OK, result);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** An NV21 preview frame whose luminance plane shows the code in its centre. */
	private static byte[] frameOf(Bitmap code) {
		// NV21 holds a full-size luminance plane followed by a half-size chroma plane: 640 × 480 ×
		// 3 / 2 = 460800 bytes. Filling with 0xff leaves the luminance around the code white.
		byte[] frame = new byte[PREVIEW_W * PREVIEW_H * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0xff);
		int left = (PREVIEW_W - code.getWidth()) / 2, top = (PREVIEW_H - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Only the low byte of each ARGB pixel, its blue channel, is stored; for a
				// black-and-white code that equals the grey level. If the code is 300 pixels
				// square, left = (640 − 300) / 2 = 170 and top = (480 − 300) / 2 = 90.
				frame[(top + y) * PREVIEW_W + left + x] = (byte) (code.getPixel(x, y) & 0xff);
			}
		}
		return frame;
	}
}
