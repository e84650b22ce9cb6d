/*
 * Stores itself and its package name in statics during onCreate, so getContext returns null before
 * that.
 */
package com.solrano.common.app;

import android.app.Application;
import android.content.Context;

public class LXApplication extends Application {

	private static LXApplication mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		LXApp.PackageName = getPackageName();
	}

	public static Context getContext() {
		return mContext;
	}
}
