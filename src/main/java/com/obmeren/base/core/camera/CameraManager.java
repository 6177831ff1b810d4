/*
 * Drives one hardware camera for barcode decoding. open() picks a preview size, sets flash, white
 * balance, exposure and focus, shows the preview rotated to portrait, and 300 ms later starts an
 * autofocus loop and asks for the first frame. A frame is handled only after requestPreviewFrame()
 * queues the shared buffer; the preview callback rotates its luminance plane by 90 degrees into a
 * second reused buffer and passes it to the FrameDataCallback. The framing rectangle is a centered
 * square in window pixels, scaled into rotated-preview coordinates for buildLuminanceSource.
 * close() clears camera and previewing before releasing the hardware, so pending delayed focus and
 * frame work stops.
 */
package com.obmeren.base.core.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.obmeren.base.core.TaskUtil;
import com.obmeren.base.core.camera.open.OpenCameraManager;
import com.obmeren.base.utils.Dip2PixUtils;
import com.obmeren.base.utils.XLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. The implementation encapsulates the steps needed to take
 * preview-sized images, which are used for both preview and decoding.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private final Activity context;

	private Rect framingRect;
	private Rect framingRectInPreview;
	private Camera camera;
	private boolean previewing;

	private Point cameraResolution;
	private FrameDataCallback frameDataCallback;
	private byte[] frameBuffer;
	private byte[] frameBuffer90;
	/**
	 * One entry per frame request still waiting; the preview callback handles a frame only while
	 * this is non-empty.
	 */
	private Stack<Integer> frameRequests;
	private boolean autoFocus = false;

	/**
	 * Taken from the SurfaceView in open(); getFramingRect and getRect divide by it, so open()
	 * must run before either is called.
	 */
	private Point windowSize;


	public CameraManager(Activity context) {
		frameDataCallback = null;
		frameBuffer = null;
		frameBuffer90 = null;
		frameRequests = new Stack<Integer>();
		this.context = context;
		XLog.setPrinter(new XLog.ConsolePrinter());
	}


	public void setFrameDataCallback(FrameDataCallback frameCallback) {
		frameDataCallback = frameCallback;
	}

	public Point getWindowSize() {
		return windowSize;
	}

	private long getAutoFocusDelay() {
		if ("Sony".equals(Build.BRAND.trim())) {
		}
		return AUTO_FOCUS_INTERVAL_MS;
	}

	public boolean isAlive() {
		return camera != null && previewing;
	}

	public boolean isAutoFocus() {
		return autoFocus;
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	/**
	 * Exact, case-insensitive match on both the model and the brand; a matching model under
	 * another brand returns false.
	 */
	private boolean isModel(String brand, String model) {
		return Build.MODEL.toLowerCase().equals(model.toLowerCase())
				&& Build.BRAND.toLowerCase().equals(brand.toLowerCase());
	}

	private boolean isBrand(String brand) {
		return Build.BRAND.toLowerCase().equals(brand.toLowerCase());
	}

	public boolean isMacro() {
		XLog.d("brand:", Build.BRAND, " Model:", Build.MODEL);
		System.out.println("brand:" + Build.BRAND + " Model:" + Build.MODEL);
		return false;
	}

	public boolean isFocusArea() {
		return false;
	}

	@SuppressLint("NewApi")
	public synchronized void open(boolean torchOn, final SurfaceView surfaceView) throws IOException {
		windowSize = new Point(surfaceView.getWidth(), surfaceView.getHeight());
		XLog.d("window size: ", windowSize.x, windowSize.y);
		SurfaceHolder surface = surfaceView.getHolder();

		if (isOpen()) {
			close();
		}
		OpenCameraManager manager = new OpenCameraManager();
		camera = manager.build().open();
		if (camera == null) {
			throw new IOException();
		}
		camera.setPreviewDisplay(surface);
		Camera.Parameters param = camera.getParameters();

		if (param == null) {
			close();
			return;
		}
		cameraResolution = findBestPreviewSizeValue(param);
		// Rotates the on-screen preview to portrait; frame data still arrives in landscape, which
		// is why sendToDecode rotates it.
		camera.setDisplayOrientation(90);

		boolean isLight = false;
		String flashMode = null;
		if (torchOn) {
			flashMode = findSettableValue(param.getSupportedFlashModes(),
					Camera.Parameters.FLASH_MODE_TORCH,
					Camera.Parameters.FLASH_MODE_ON);
		} else {
			flashMode = findSettableValue(param.getSupportedFlashModes(),
					Camera.Parameters.FLASH_MODE_OFF);
		}
		if (flashMode != null) {
			param.setFlashMode(flashMode);
		}
		// Flash counts as lit only when torch or on was actually chosen; if the camera lists no
		// flash modes, flashMode stays null and white balance and exposure are left alone.
		isLight = Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
				|| Camera.Parameters.FLASH_MODE_ON.equals(flashMode);
		if (isLight) {
			String whiteBalance = findSettableValue(param.getSupportedWhiteBalance(), Camera.Parameters.WHITE_BALANCE_AUTO);
			XLog.d("whiteBalance: ", whiteBalance);
			if (whiteBalance != null
					&& !isModel("huawei", "P6-U06")) {
				param.setWhiteBalance(whiteBalance);
			}
			setExposure(param, isLight);
		}
		String focusMode = null;
		// isMacro() picks which order is tried; findSettableValue keeps the first supported mode,
		// so auto wins over macro only when tried first.
		if (isMacro()) {
			focusMode = findSettableValue(param.getSupportedFocusModes(),
					Camera.Parameters.FOCUS_MODE_MACRO,
					Camera.Parameters.FOCUS_MODE_AUTO,
					Camera.Parameters.FOCUS_MODE_EDOF);
		} else {
			focusMode = findSettableValue(param.getSupportedFocusModes(),
					Camera.Parameters.FOCUS_MODE_AUTO,
					Camera.Parameters.FOCUS_MODE_MACRO,
					Camera.Parameters.FOCUS_MODE_EDOF);
		}
		XLog.d("focus mode: ", focusMode);
		if (focusMode != null) {
			param.setFocusMode(focusMode);
		}
		param.setPreviewSize(cameraResolution.x, cameraResolution.y);

		autoFocus = isSupportAutoFocus(param);
		if (autoFocus) {
			if (isFocusArea()) {
				fillFocusArea(param);
			}
		}
		if (isBrand("sony")) {
			param.setSceneMode("barcode");
		}
		printParams(param);
		camera.setParameters(param);

		camera.startPreview();
		previewing = true;

		// Parameters are read again after startPreview so the buffer size matches the preview size
		// and format the camera actually uses.
		Camera.Parameters p = camera.getParameters();
		Camera.Size size = p.getPreviewSize();
		int bitsPerPixel = ImageFormat.getBitsPerPixel(p.getPreviewFormat());
		int bufferSize = size.width * size.height * bitsPerPixel;

		// 定义一个缓存区域，避免每帧都重新new一个
		frameBuffer = new byte[bufferSize];
		// Holds the rotated frame and is reused for every frame, so the callback's array is
		// overwritten by the next delivered frame.
		frameBuffer90 = new byte[bufferSize];
		camera.setPreviewCallbackWithBuffer(previewCallback);
		TaskUtil.foreDelay(new Runnable() {
			@Override
			public void run() {
				doFocus();
			}
		}, 300);
	}


	/**
	 * Runs 300 ms after open(). It starts the autofocus loop, or cancels focusing when auto and
	 * macro are both unsupported, and then queues the first frame request.
	 */
	private void doFocus() {
		// The camera may have been closed before this delayed call runs
		if (!isAlive()) {
			return;
		}
		if (autoFocus) {
			camera.autoFocus(focusCallback);
		} else {
			camera.cancelAutoFocus();
		}
		requestPreviewFrame();
	}

	/**
	 * Asks the camera hardware to execute {@link Camera.PreviewCallback#onPreviewFrame(byte[], Camera)}
	 * for the next frame.
	 */
	public void requestPreviewFrame() {
		if (isAlive()) {
			frameRequests.push(0);
			camera.addCallbackBuffer(frameBuffer);
		}
	}

	private void printParams(Camera.Parameters p) {
		String s = p.flatten();
		// Prints the flattened parameters in chunks of at most 1024 characters; for example, 2500
		// characters print as 1024, 1024 and 452.
		while (s.length() > 1024) {
			System.out.println(s.substring(0, 1024));
			s = s.substring(1024);
		}
		System.out.println(s);
	}

	private int px(int dip) {
		return Dip2PixUtils.dip2pix(dip, context);
	}

	/**
	 * Builds a centered area in the camera's -1000..1000 area coordinates, w wide as a fraction of
	 * the full span, with h scaled by the window aspect. For w=0.5 and a 1080x1920 window,
	 * h=0.28125, giving left -500, right 500, top -281 and bottom 281.
	 */
	private Rect getRect(float w) {
		float h = w * getWindowSize().x / getWindowSize().y;
		int left = (int) (-(w * 2000) / 2);
		int right = -left;
		int top = (int) (-(h * 2000) / 2);
		int bottom = -top;
		Rect rect = new Rect(left, top, right, bottom);
		XLog.d("focus area:", rect);
		return rect;
	}

	@SuppressLint("NewApi")
	private void fillFocusArea(Camera.Parameters param) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		try {
			// Zero means the camera takes no focus areas, so nothing is set; metering areas are
			// set only if separately supported.
			int max = param.getMaxNumFocusAreas();
			if (max > 0) {
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				Rect rect = getRect(0.5f);
				XLog.d("focus area ", rect);
				Camera.Area area = new Camera.Area(rect, 1000);
				areas.add(area);
				param.setFocusAreas(areas);
				if (param.getMaxNumMeteringAreas() > 0) {
					param.setMeteringAreas(areas);
				}
			}
		} catch (Exception e) {
		}
	}


	private void fillRate(Camera.Parameters parameters) {
		List<Integer> rates = parameters.getSupportedPreviewFrameRates();
		if (rates == null) {
			return;
		}
		for (int r : rates) {
			XLog.d("rate: ", r);
		}
		int max = 0;
		for (Integer rate : rates) {
			if (max == 0) {
				max = rate;
			} else if (rate > max) {
				max = rate;
			}
		}
		XLog.d("max rate: ", max);
		if (max > 30) {
			max = 30;
		}
		if (max != 0) {
			parameters.setPreviewFrameRate(max);
		}
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public synchronized void close() {
		// previewing and camera are cleared before the hardware calls, so isAlive() is already
		// false for delayed tasks and callbacks. The framing rects are dropped so the next open()
		// recomputes them for its own window and preview sizes.
		previewing = false;
		if (camera != null) {
			Camera cam = camera;
			camera = null;
			cam.setPreviewCallback(null);
			XLog.d("cancel auto focus");
			cam.cancelAutoFocus();
			XLog.d("stopPreview");
			cam.stopPreview();
			XLog.d("release");
			cam.release();
			framingRect = null;
			framingRectInPreview = null;
		}
		XLog.d("camera manager closed");
		// clear memory
		Runtime.getRuntime().gc();
	}

	/**
	 * Keeps value within [min, max]; for example, -12 with a range of -3..3 becomes -3.
	 */
	private int clamp(int value, int min, int max) {
		if (value < min) {
			value = min;
		}
		if (value > max) {
			value = max;
		}
		return value;
	}

	/**
	 * When min and max are both 0, the camera has no exposure compensation and nothing is set. Lit
	 * scenes get a negative value, stronger on a few listed devices, and it is clamped into the
	 * supported range.
	 */
	private void setExposure(Camera.Parameters parameters, boolean isLight) {
		int min = parameters.getMinExposureCompensation();
		int max = parameters.getMaxExposureCompensation();
		if (min == 0 && max == 0) {
			return;
		}
		int value = 0;
		if (isLight) {
			value = -5;
			if (isBrand("htc")) {
				value = -10;
			} else if (isModel("samsung", "SM-N9006")) {
				value = -12;
			} else if (isModel("xiaomi", "MI 3")) {
				value = -20;
			}
		}
		value = clamp(value, min, max);
		parameters.setExposureCompensation(value);
	}

	private static final int MIN_PREVIEW_WIDTH = 600;
	private static final int MIN_PREVIEW_HEIGHT = 400;
	private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
	private static final long AUTO_FOCUS_INTERVAL_MS_SONY = 2000L;

	/**
	 * Sorts a copy by ascending width and returns the first size at least 600 wide and 400 high.
	 * For 320x240, 640x480 and 1280x720 this gives 640x480. If none qualifies, or the list is
	 * null, the current preview size is used.
	 */
	private Point findBestPreviewSizeValue(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			List<Camera.Size> list = new ArrayList<Camera.Size>(sizes);
			Collections.sort(list, new Comparator<Camera.Size>() {
				@Override
				public int compare(Camera.Size size1, Camera.Size size2) {
					return size1.width - size2.width;
				}
			});

			for (Camera.Size s : list) {
				if (s.width >= MIN_PREVIEW_WIDTH && s.height >= MIN_PREVIEW_HEIGHT) {
					return new Point(s.width, s.height);
				}
			}
		}

		Camera.Size defaultSize = parameters.getPreviewSize();

		return new Point(defaultSize.width, defaultSize.height);
	}

	/**
	 * Returns the first desired value, in argument order, that the camera supports. It returns
	 * null when the supported list is null or nothing matches.
	 */
	private static String findSettableValue(Collection<String> supportedValues, String... desiredValues) {
		String result = null;
		if (supportedValues != null) {
			for (String desiredValue : desiredValues) {
				if (supportedValues.contains(desiredValue)) {
					result = desiredValue;
					break;
				}
			}
		}
		return result;
	}

	public boolean isOpen() {
		return camera != null;
	}

	/**
	 * Rotates only the luminance plane clockwise: pixel (x, y) goes to row x, column preHeight-1-y
	 * of a preHeight-wide image. With preWidth 4 and preHeight 2, source index 0 lands at 1 and
	 * source index 7 lands at 6.
	 */
	private void rotate90(byte[] sourceData, int preWidth, int preHeight, byte[] targetData) {
		for (int y = 0; y < preHeight; ++y) {
			for (int x = 0; x < preWidth; ++x) {
				targetData[x * preHeight + preHeight - y - 1] = sourceData[y * preWidth + x];
			}
		}
	}

	private void sendToDecode(byte[] data) {
		if (cameraResolution == null || frameDataCallback == null) {
			return;
		}

		int preWidth = cameraResolution.x;
		int preHeight = cameraResolution.y;

		rotate90(data, preWidth, preHeight, frameBuffer90);

		// Width and height are swapped because the rotated frame is preHeight wide and preWidth
		// tall.
		frameDataCallback.onFrameData(preHeight, preWidth, frameBuffer90);
	}

	/**
	 * A factory method to build the appropriate LuminanceSource object based on the format of the preview buffers, as
	 * described by Camera.Parameters.
	 * 
	 * @param data   A preview frame.
	 * @param width  The width of the image.
	 * @param height The height of the image.
	 * @return A PlanarYUVLuminanceSource instance.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width,
														 int height) {
		// Returns null when no preview size is known yet, for example before open().
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		// Go ahead and assume it's YUV rather than die.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
				rect.height(), false);
	}

	/**
	 * Lazily builds a square 260 dp wide, centered in the window. At a 1080x1920 window and 780 px
	 * per side, this gives left 150, top 570, right 930 and bottom 1350.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			synchronized (this) {
				int size = px(260);
				int height = size;

				int top = (getWindowSize().y - height) / 2;
				int left = (getWindowSize().x - size) / 2;

				framingRect = new Rect(left, top, left + size, top + height);
				XLog.d("Frame rect:", framingRect);
			}
		}
		return framingRect;
	}

	/**
	 * Maps window coordinates onto the rotated frame: x scales by preview height over window
	 * width, y by preview width over window height. For a 1280x720 preview and the 1080x1920
	 * example, this gives left 100, right 620, top 380 and bottom 900. Nothing is cached while the
	 * resolution is null.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			synchronized (this) {
				Rect framingRect = getFramingRect();
				Rect rect = new Rect(framingRect);
				Point cameraResolution = getCameraResolution();
				if (cameraResolution == null) {
					return null;
				}
				rect.left = rect.left * cameraResolution.y / getWindowSize().x;
				rect.right = rect.right * cameraResolution.y / getWindowSize().x;
				rect.top = rect.top * cameraResolution.x / getWindowSize().y;
				rect.bottom = rect.bottom * cameraResolution.x / getWindowSize().y;
				framingRectInPreview = rect;
				XLog.d("preview rect: ", framingRectInPreview);
			}
		}
		return framingRectInPreview;
	}

	/**
	 * Whether torch enabled
	 * @return true if the flash mode is on or torch
	 */
	public boolean isTorchOn() {
		if (isAlive()) {
			Camera.Parameters mParameters = camera.getParameters();
			String mode = mParameters.getFlashMode();
			return Camera.Parameters.FLASH_MODE_ON.equals(mode)
					|| Camera.Parameters.FLASH_MODE_TORCH.equals(mode);
		}
		return false;
	}
	
	/**
	 * True when the camera lists any flash modes at all; false when it lists none or the camera is
	 * not open.
	 */
	public boolean isSupportFlashMode(){
		if (camera != null) {
			Camera.Parameters mParameters = camera.getParameters();
			return mParameters.getSupportedFlashModes()!=null;
		}
		return false;
	}


	public interface FrameDataCallback {
		void onFrameData(int width, int height, byte[] data);
	}

	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		// Invoked on every preview frame
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Frames with no pending request are dropped; each handled frame uses up one request.
			if (data != null && !frameRequests.isEmpty()) {
				try {
					frameRequests.pop();
				} catch (Exception e) {
				}

				if (isAlive()) {
					sendToDecode(data);
				}
			}
		}
	};

	/**
	 * Autofocus calls are made only when auto or macro focus is supported.
	 */
	private boolean isSupportAutoFocus(Camera.Parameters mParameters) {
		return findSettableValue(mParameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO,
				Camera.Parameters.FOCUS_MODE_MACRO) != null;
	}

	Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, final Camera camera) {
			// Re-arms autofocus after getAutoFocusDelay(), looping until the camera is closed. The
			// inner check covers a close, or a reopen, during the delay.
			if (isAlive()) {
				XLog.d("auto focus", success);
				TaskUtil.foreDelay(new Runnable() {
					@Override
					public void run() {
						if (isAlive() && CameraManager.this.camera == camera) {
							try {
								CameraManager.this.camera.autoFocus(focusCallback);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, getAutoFocusDelay());
			}
		}
	};
}
