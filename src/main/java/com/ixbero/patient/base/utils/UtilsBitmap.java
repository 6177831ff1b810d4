/*
 * Encodes a bitmap as PNG bytes in memory. The quality value of 100 is ignored, because PNG is
 * lossless.
 */
package com.ixbero.patient.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class UtilsBitmap {

	/**
	 * 图片压缩为PNG字节
	 */
	public static byte[] getByteFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
