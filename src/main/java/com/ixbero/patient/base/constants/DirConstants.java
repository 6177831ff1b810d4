/*
 * Builds paths under an ixbero folder on external storage for web cache and images, fixed once
 * when the class loads.
 */
package com.ixbero.patient.base.constants;

import android.os.Environment;

import java.io.File;

/**
 * 目录常量
 */
public class DirConstants {

	private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "ixbero";
	/** 网页缓存目录 */
	public static final String DEFAULT_CATCH_DIR = ROOT_DIR + File.separator + "cache";
	/** 图片目录 */
	public static final String DEFAULT_IMG_DIR = ROOT_DIR + File.separator + "img";
}
