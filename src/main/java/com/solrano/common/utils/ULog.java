/*
 * Writes debug log lines under the fixed tag solrano.
 */
package com.solrano.common.utils;

import android.util.Log;

public class ULog {

	public static void db(String msg) {
		Log.d("solrano", msg);
	}
}
