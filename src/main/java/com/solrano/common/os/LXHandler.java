/*
 * Handler bound to the main looper, whatever thread constructs it.
 */
package com.solrano.common.os;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的 Handler
 */
public class LXHandler extends Handler {

	public LXHandler() {
		super(Looper.getMainLooper());
	}
}
