/*
 * Opens an APK with the system installer through an ACTION_VIEW intent on a file URI.
 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
 */
package com.solrano.game.cocos2dx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkTools {
	/**
	 * Hands the APK file to the system installer, in a new task.
	 */
	public static void installAPk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
