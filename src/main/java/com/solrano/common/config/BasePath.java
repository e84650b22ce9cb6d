/*
 * Creates the named cache folder under the app's files directory; an existing folder is left as
 * is.
 */
package com.solrano.common.config;

import android.content.Context;

import java.io.File;

/**
 * 应用的目录
 */
public class BasePath {

	/**
	 * 在应用的 files 目录下建立缓存目录
	 */
	public static void init(Context context, String cacheDir) {
		new File(context.getFilesDir(), cacheDir).mkdirs();
	}
}
