/*
 * Shortcuts for building layout parameters and for looking up a drawable id by its name at
 * runtime.
 */
package com.solrano.common.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewHelper {

	public static LinearLayout.LayoutParams getLLParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	public static LinearLayout.LayoutParams getLLParam(int w, int h, float weight) {
		return new LinearLayout.LayoutParams(w, h, weight);
	}

	public static ViewGroup.LayoutParams getVGParam(int w, int h) {
		return new ViewGroup.LayoutParams(w, h);
	}

	/**
	 * 按名称取 drawable 的 id，没有时为 0
	 */
	public static int getResourceId(Context context, String name) {
		// Searches only the drawable type in the context's own package, for example the name in
		// Resources.background.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
