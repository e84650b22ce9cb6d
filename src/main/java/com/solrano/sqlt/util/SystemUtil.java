/*
 * Builds the absolute path of the error folder under files; the folder is not created here.
 */
package com.solrano.sqlt.util;

import android.content.Context;

import java.io.File;

public class SystemUtil {

	/**
	 * 错误日志保存的目录
	 */
	public static String errorMessageSavePath(Context context) {
		return new File(context.getFilesDir(), "error").getAbsolutePath();
	}
}
