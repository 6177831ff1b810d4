/*
 * Makes QR code bitmaps from text and reads text back from QR bitmaps using ZXing. createQRBitmap
 * encodes the text into a BitMatrix, with a UTF-8 hint only when the text needs it. It then paints
 * each module in the foreground or background color into an ARGB_8888 bitmap. ScanQRCodeImage
 * turns a bitmap's pixels into a luminance source, binarizes it, and decodes it with a
 * QRCodeReader. Both methods log their failures and return null instead of throwing.
 */
package com.obmeren.base.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QRCodeHelper {
	private static final String TAG = QRCodeHelper.class.getSimpleName();

	/**
	 * Returns UTF-8 as soon as any char is above 0xFF, and otherwise null so that no charset hint
	 * is set. For example, "abc" and "é" (0xE9) give null, while a CJK character gives UTF-8.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {

		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return utf8;
			}
		}
		return null;
	}

	/**
	 * 得到二维码图片
	 *
	 * @param str   二维码
	 * @param width 宽
	 * @return 位图
	 */
	public static Bitmap createQRBitmap(String str, int width) {
		// Makes a square bitmap, and the zero colors fall back to black on white.
		return createQRBitmap(str, width, width, 0, 0);
	}

	/**
	 * 生成一定大小颜色的二维码图片
	 *
	 * @param str       二维码内容
	 * @param new_width 图片宽
	 * @param hight     图片高
	 * @param foreColor 图片前景色
	 * @param bgColor   图片背景色
	 * @return 位图
	 */
	public static Bitmap createQRBitmap(String str, int new_width,
										int hight, int foreColor,
										int bgColor) {
		Bitmap bitmap = null;
		// Zero means "use the default", so a fully transparent black (0x00000000) cannot be
		// requested as a color.
		if (foreColor == 0)
			foreColor = 0xff000000; // black
		if (bgColor == 0)
			bgColor = 0xffffffff; // white

		// Empty text or a zero size returns null without calling the encoder.
		if (TextUtils.isEmpty(str) || new_width == 0 || hight == 0) {
			Log.d(TAG, "can't generate QRCode image due to: " + str + " w:" + new_width + " h:" + hight);
			return bitmap;
		}

		try {
			MultiFormatWriter writer = new MultiFormatWriter();
			String encoding = null;

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			encoding = guessAppropriateEncoding(str);
			if (null != encoding) {
				hints.put(EncodeHintType.CHARACTER_SET, encoding);   //设置字符编码
			}
			BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE,
					new_width, hight, hints);
			if (null != matrix) {
				// Uses the matrix's own size rather than the requested one when filling the
				// pixels.
				int width = matrix.getWidth();
				int height = matrix.getHeight();
				int[] pixels = new int[width * height];
				for (int y = 0; y < height; y++) {
					// The pixel array is row-major; the pixel (x, y) is at y*width + x, so (2, 1)
					// in a width of 100 is index 102.
					int offset = y * width;
					for (int x = 0; x < width; x++) {
						pixels[offset + x] = matrix.get(x, y) ? foreColor
								: bgColor;
					}
				}
				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			}
		} catch (WriterException e) {
			// A WriterException leaves bitmap null, which is what the caller gets.
			Log.e(TAG, "exception now", e);
		}
		return bitmap;
	}

	/**
	 * Also used as the decode charset hint in ScanQRCodeImage.
	 */
	private static final String utf8 = "UTF-8";


	/**
	 * 扫描二维码图片的方法
	 *
	 * @return the content str
	 */
	public static String ScanQRCodeImage(Bitmap bmp) {
		String str = null;
		// A recycled bitmap's pixels cannot be read, so it is rejected along with null.
		if (bmp == null || bmp.isRecycled()) {
			Log.d(TAG, "can't scan the bmp");
			return str;
		}
		Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, utf8);

		// Copies all pixels of the image in one array, which needs width × height ints of memory.
		int[] intArray = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(intArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
				bmp.getHeight());
		RGBLuminanceSource rgbSource = new RGBLuminanceSource(bmp.getWidth(),
				bmp.getHeight(), intArray);
		BinaryBitmap mImg = new BinaryBitmap(new HybridBinarizer(rgbSource));
		QRCodeReader mReader = new QRCodeReader();
		try {
			// Each of the three ZXing decode exceptions is logged and leaves str null; other
			// runtime exceptions are not caught.
			Result mRes = mReader.decode(mImg, hints);
			str = mRes.getText();
		} catch (NotFoundException e) {
			Log.e(TAG, "failed to decode imag", e);
		} catch (ChecksumException e) {
			Log.e(TAG, "failed to decode imag", e);
		} catch (FormatException e) {
			Log.e(TAG, "failed to decode imag", e);
		}
		return str;
	}
}
