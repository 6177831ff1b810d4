/*
 * Holds the barcode formats as two ready EnumSets: the common retail one-dimensional codes, and QR
 * codes on their own.
 */
package com.obmeren.base.core;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * The formats the reader is told to look for.
 */
final class DecodeFormatManager {

	/**
	 * 常用的零售行业1-DIM码
	 */
	static final Set<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
			BarcodeFormat.CODABAR);

	/**
	 * A caller that wants both kinds can combine this set with ONE_D_FORMATS.
	 */
	static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
}
