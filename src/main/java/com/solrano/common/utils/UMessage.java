/*
 * Shows a short toast through the application context, so LXApplication must have been created
 * first.
 */
package com.solrano.common.utils;

import android.widget.Toast;

import com.solrano.common.app.LXApplication;

public class UMessage {

	public static void Show(String msg) {
		Toast.makeText(LXApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
