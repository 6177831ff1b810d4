/*
 * Runs a camera barcode scanner with ZXing. A Trigger holds back camera opening until three
 * messages arrive in any order: a light-sensor reading or its 400 ms fallback, onResume, and a
 * ready preview surface. Once open, it requests one preview frame at a time. It decodes each frame
 * in a TaskUtil.backFore task and, on a miss, asks for the next frame. The first result stops
 * scanning, is broadcast within this package and, when finishOnSuccess is set, is returned as the
 * activity result before finishing. onPause resets the Trigger and closes the camera, so each
 * resume waits for all three messages again.
 */
package com.obmeren.base.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.obmeren.base.R;
import com.obmeren.base.core.camera.CameraManager;
import com.obmeren.base.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描界面
 */
public final class ScannerActivity extends Activity implements SurfaceHolder.Callback 
{
	
	private static final String TAG = ScannerActivity.class.getSimpleName();
	/**
	 * 设置是否扫描二维码，可选参数为布尔值：true,false
	 */
	public static final String SCAN_QR_CODE = "scan.qrcode";
	/**
	 * 设置是否扫描常用的零售行业1-DIM码，可选参数为布尔值true,false
	 */
	public static final String SCAN_1DIM = "scan.1dim";

	/**
	 * 设置扫描屏上的提示信息，可选参数为String类型
	 */
	public static final String SCAN_TIP = "scan.tip";
	
	/**
	 * 设置是否显示”打开闪光灯“按钮，可选参数为布尔值true,false
	 */
	public static final String SCAN_SHOW_LIGHT_BUTTON = "scan.lightbutton.show";

	/**
	 * BROADCAST接收的Action
	 */
	public static final String BROADCAST_ACTION = "net.scan.result";

	/**
	 * BROADCAST 广播接收的String型条码参数名称 
	 */
	public static final String EXTRA_CONTENT = "content";

	/**
	 * BROADCAST 广播接收的byte[] 型条码图像参数名称 
	 */
	public static final String EXTRA_BITMAP = "bitmap";

	/**
	 * One reader is shared by all frames; decode resets it after every attempt.
	 */
	private MultiFormatReader multiFormatReader;
	private boolean finishOnSuccess = true;
	/**
	 * Set from the ambient light sensor: true only for readings strictly between 1 and 20 lux (15
	 * gives true, 0.5 or 25 give false). It is passed to CameraManager.open.
	 */
	private boolean dark = false;
	/**
	 * Makes onSuccess accept only the first result until resumeScanning or openCamera clears it.
	 */
	private volatile boolean success = false;
	private boolean scanQR = true, scan1Dim = false;
	private String scanTip = "";
	/**
	 * Read by the scan-line animation's end listener to decide whether to loop again.
	 */
	private boolean scanning = false;

	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.scanner_capture);

		// Must follow setContentView because it toggles the lightBtn view, and precede
		// getDecodeHints, which reads the format flags it sets.
		processArgs();

		TextView tipView = (TextView) findViewById(R.id.scanTip);
		tipView.setText(""+scanTip);
		
		// Falls back to QR so the decode hints always request at least one format.
		if (!scanQR && !scan1Dim)
		{
			Log.e(TAG, "You must scan some code, QRCode or 1dim code.");
			scanQR = true;
		}
		
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		lightButton = ((TextView)findViewById(R.id.lightBtn));
		lightButton.setOnClickListener(lightBtnListener);
		trigger = new Trigger();
		// Trigger removes each fired message from a set, so order does not matter; the callback
		// runs once the set is empty and then not again until reset.
		trigger.expect(TRIG_MSG_LIGHT, TRIG_MSG_RESUME, TRIG_MSG_SURFACE);
		trigger.setTriggerCallback(new Trigger.OnTrigger()
		{
			@Override
			public void onTrigger(Trigger trigger)
			{
				initCamera();
			}
		});
		
		multiFormatReader = new MultiFormatReader();
		// getDecodeHints needs the format flags settled above and the viewfinderView assigned just
		// before.
		multiFormatReader.setHints(getDecodeHints());
		cameraManager = new CameraManager(this);
		viewfinderView.setCameraManager(cameraManager);
		updateLightButtonText();
		
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		initTitle();
	}

	private void initTitle() {
		ViewGroup vg = (ViewGroup)findViewById(R.id.titleBar);
		TextView backBtn = (TextView) vg.findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleView = (TextView) vg.findViewById(R.id.title);
		titleView.setText(getString(R.string.scanner_scan));
		ImageView bottomLine = (ImageView)vg.findViewById(R.id.bottom_line);
		bottomLine.setVisibility(View.GONE);
	}

	/**
	 * Without extras the field defaults stay: QR only, an empty tip, and the light button as laid
	 * out.
	 */
	private void processArgs() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			scanQR = b.getBoolean(SCAN_QR_CODE, true);
			scan1Dim = b.getBoolean(SCAN_1DIM, false);
			scanTip = b.getString(SCAN_TIP);
			if (scanTip == null)
				scanTip = "";
			
			boolean lightBtn = b.getBoolean(SCAN_SHOW_LIGHT_BUTTON,true);
			View v = findViewById(R.id.lightBtn);
			v.setVisibility(lightBtn?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * “手电筒”按钮单击事件
	 */
	private View.OnClickListener lightBtnListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			lightButton.setEnabled(false);
			// Without flash support only a toast is shown, and the camera is left untouched.
			if(cameraManager != null && !cameraManager.isSupportFlashMode()){
				ToastUtils.showShortToast(ScannerActivity.this, R.string.scanner_flash_mode_not_support);
				lightButton.setEnabled(true);
				return;
			}
			// Toggles the torch by closing and reopening the camera, passing the inverted torch
			// state as open's dark argument. openCamera then refreshes the button text.
			resetCamera(!isTorchOn());
			lightButton.setEnabled(true);
		}
	};

	/**
	 * Clears success so a new result is accepted, restarts the scan line and requests the first
	 * frame; the decode callback requests each later frame.
	 */
	public void resumeScanning() 
	{
		Log.d("", "resumeScanning");
		scanning = true;
		success = false;
		startScanAnimation();
		requestFrameData();
	}
	private void stopScanning() 
	{
		Log.d("", "stopScanning");
		scanning = false;
		stopScanAnimation();
	}

	public boolean isFinishOnSuccess() {
		return finishOnSuccess;
	}

	public void setFinishOnSuccess(boolean finishOnSucc) {
		this.finishOnSuccess = finishOnSucc;
	}

	private Trigger trigger;

	private static final String TRIG_MSG_LIGHT = "light";
	private static final String TRIG_MSG_RESUME = "resume";
	private static final String TRIG_MSG_SURFACE = "surface";

	/**
	 * The success flag makes repeated calls return early until resumeScanning or openCamera clears
	 * it.
	 */
	void onSuccess(String text,byte[] bitmap) {
		Log.d(TAG, "Scan Result: "+text);
		if(success) {
			return;
		}
		success = true;
		stopScanning();
		
		Intent intent = new Intent(BROADCAST_ACTION);
		// Restricting the broadcast to this package keeps barcode text and image away from other
		// apps' receivers.
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_CONTENT, text);
		intent.putExtra(EXTRA_BITMAP, bitmap);
		try {
			sendBroadcast(intent);
		} catch (Exception e) {
		}
		// If finishOnSuccess is false, the activity stays open with scanning stopped, and
		// resumeScanning must be called to scan again.
		if(isFinishOnSuccess()) 
		{
			Intent it = new Intent();
			it.putExtra(EXTRA_CONTENT,text);
			it.putExtra(EXTRA_BITMAP, bitmap);
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}


	public boolean isTorchOn() {
		return cameraManager != null && cameraManager.isTorchOn();
	}
	
	/**
	 * setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
	 * uses the drawable's existing bounds.
	 */
	private void updateLightButtonText() {
		if (isTorchOn()) {
			lightButton.setText("关闭灯光");
			Drawable drawOff = getResources().getDrawable(R.drawable.scanner_flash_icon_off);
	        drawOff.setBounds(0, 0, drawOff.getIntrinsicWidth(), drawOff.getIntrinsicHeight());
	        lightButton.setCompoundDrawables(null, drawOff, null, null);
		} else {
			lightButton.setText("打开灯光");
			Drawable drawOpen = getResources().getDrawable(R.drawable.scanner_flash_icon_on);
	        drawOpen.setBounds(0, 0, drawOpen.getIntrinsicWidth(), drawOpen.getIntrinsicHeight());
	        lightButton.setCompoundDrawables(null, drawOpen, null, null);
		}
	}
	
	public boolean isCameraOpen() {
		return cameraManager != null && cameraManager.isOpen();
	}

	public boolean isDark() {
		return dark;
	}

	/**
	 * TRIG_MSG_LIGHT comes from the first sensor reading or the 400 ms fallback; a second fire of
	 * the same message finds it already removed from Trigger's set.
	 */
	private void registerSensorListener() 
	{
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);    
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if(lightSensor!=null) {
			// Clears the one-shot flag so this resume accepts a fresh reading.
			sensorListener.reset();
			sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
			//400毫秒内仍然没等到环境光感信息，则确认光感事件已跳过
			TaskUtil.getMain().postDelayed(new Runnable() {
				@Override
				public void run() 
				{
					trigger.fire(TRIG_MSG_LIGHT);
				}
			},400);
		} else {
			System.out.println("没有光传感器");
			//如无光感设备，则认为已成功触发
			trigger.fire(TRIG_MSG_LIGHT);
		}
	}
	
	private void stopScanAnimation() {
		View v = findViewById(R.id.winscan_line);
		v.clearAnimation();
	}
	
	private void startScanAnimation() {
		final View v = findViewById(R.id.winscan_line);
		Animation a = AnimationUtils.loadAnimation(this, 
				R.animator.scanner_line_move);
		a.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The animation is restarted by hand from its end callback, so it loops only while
				// visible and scanning.
				if(showing && scanning)
					v.startAnimation(animation);
			}
		});
		v.startAnimation(a);
	}

	@Override
	protected void onResume() 
	{
		// Set before the trigger can open the camera, so the scan line started by resumeScanning
		// keeps looping.
		showing = true;
		super.onResume();
		registerSensorListener();
		trigger.fire(TRIG_MSG_RESUME);
		// If the surface survived the pause, no new surfaceChanged may come to fire the surface
		// message, so it is fired here.
		if(surfaceOK)
			trigger.fire(TRIG_MSG_SURFACE);
	}


	public void reInit() {
		
		
	}

	private void removeSensorListener()
	{
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(sensorListener);
	}
	
	@Override
	protected void onPause() 
	{
		showing = false;
		// Resetting re-arms all three messages before the camera closes.
		trigger.reset();
		closeCamera();
		removeSensorListener();
		super.onPause();
	}
	
	private CameraManager cameraManager;
	private boolean showing = false;

	private MySensorListener sensorListener = new MySensorListener();
	private class MySensorListener implements SensorEventListener 
	{
		/**
		 * Only the first reading after reset is used, and the listener unregisters itself on it.
		 */
		private boolean fired = false;
		
		public void reset()
		{
			fired = false;
		}
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			if(fired) {
				removeSensorListener();
				return;
			}
			fired = true;
			removeSensorListener();
			// With the torch on, the reading is ignored, and the 400 ms fallback supplies the
			// light message.
			if(!isTorchOn()) {
				float light = event.values[0];
				dark = light<20 && light>1;
				trigger.fire(TRIG_MSG_LIGHT);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{
		}
		
	}
	
	private volatile boolean surfaceOK = false;
	
	private SurfaceView surfaceView;
	private TextView lightButton;
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		surfaceOK = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The preview draws into this surface, so the camera closes with it; surfaceOK false stops
		// onResume from firing the surface message.
		surfaceOK = false;
		closeCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceOK = true;
		// On a live camera a size or format change reopens it with the current dark value;
		// otherwise this counts as the surface being ready.
		if(cameraManager.isAlive())
		{
			resetCamera(dark);
		}
		else 
		{
			trigger.fire(TRIG_MSG_SURFACE);
		}
	}

	private void openCamera(boolean dark) throws IOException 
	{
		// Cleared even when the camera is already open, so this call also re-allows onSuccess.
		success = false;
		if (cameraManager.isOpen()) 
		{
			return;
		}
		// The callback is installed before open, so the frame that resumeScanning requests has a
		// receiver.
		cameraManager.setFrameDataCallback(frameDataCallback);
		drawViewfinder();
		cameraManager.open(dark,surfaceView);
		updateLightButtonText();
		resumeScanning();
		Log.d("", "open camera");
	}
	
	public void closeCamera()
	{
		// Detaching first keeps further frames from reaching the decoder while the camera closes.
		cameraManager.setFrameDataCallback(null);
		cameraManager.close();
	}
	
	
	public void resetCamera(boolean dark)
	{
		closeCamera();
		try 
		{
			openCamera(dark);
		} catch (Exception e) {
			e.printStackTrace();
			displayFrameworkBugMessageAndExit();
		}
	}

	/**
	 * Called by the Trigger; it skips opening when surfaceChanged has already reopened the camera.
	 */
	public void initCamera() 
	{
		if (!cameraManager.isOpen()) 
		{
			try 
			{
				openCamera(dark);
			} catch (Exception ioe) {
				Log.w(TAG, ioe);
				displayFrameworkBugMessageAndExit();
			}
		}
	}

	private void displayFrameworkBugMessageAndExit() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.scanner_app_name));
		builder.setMessage(getString(R.string.scanner_msg_camera_framework_bug));
		builder.setPositiveButton(R.string.scanner_camera_result_ok, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	private ViewfinderView viewfinderView;
	
	private CameraManager.FrameDataCallback frameDataCallback = new CameraManager.FrameDataCallback() {
		
		@Override
		public void onFrameData(final int w,final int h,final byte[] data) 
		{
			// onBack decodes; onFore passes a result to onSuccess or requests the next frame, so
			// frames are pulled one after another.
			TaskUtil.backFore(new TaskUtil.BackForeTask() {
				SimpleDecodeResult r;
				
				@Override
				public void onFore() {
					if(r!=null)
						onSuccess(r.text,r.bitmap);
					else
						requestFrameData();
				}
				
				@Override
				public void onBack() {
					r = decode(data,w,h);
				}
			});
		}
	};
	
	private void requestFrameData() {
		if(cameraManager!=null && cameraManager.isOpen())
			cameraManager.requestPreviewFrame();
	}
	
	private Map<DecodeHintType, Object> getDecodeHints() 
	{
		ResultPointCallback resultPointCallback = new ViewfinderResultPointCallback(viewfinderView);
		Map<DecodeHintType,Object> hints = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);
		List<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
		// With defaults (scanQR true, scan1Dim false), the list holds QR formats only.
		if(scan1Dim) {
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
		}
		if(scanQR)
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		return hints;
	}


	private SimpleDecodeResult decode(byte[] data,int width,int height)
	{
		Result rawResult = null;
		// A null source counts as a miss, which makes onFore request the next frame.
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		if (source != null) 
		{
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// continue
			} finally {
				// Resets after every attempt so no state from this frame carries into the next
				// decodeWithState.
				multiFormatReader.reset();
			}
		}
		final SimpleDecodeResult result;
		if(rawResult!=null) {
			result = new SimpleDecodeResult();
			result.text = rawResult.getText();
			result.bitmap = bundleThumbnail(source);
		} else {
			result = null;
		}
		return result;
	}
	/**
	 * Renders the source thumbnail and returns it as JPEG bytes.
	 */
	private static byte[] bundleThumbnail(PlanarYUVLuminanceSource source) 
	{
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
				Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 50 keeps the bytes small, since they travel in Intent extras for both the
		// broadcast and the activity result.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		return out.toByteArray();
	}
	
	/**
	 * Carries the decoded text and JPEG thumbnail from onBack to onFore; null there means no code
	 * was found.
	 */
	public static class SimpleDecodeResult{
		public String text;
		public byte[] bitmap;
	}

}
