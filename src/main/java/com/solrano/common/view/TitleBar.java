/*
 * Text view showing the title of the Activity it is built in; a context that is not an Activity
 * fails the cast.
 */
package com.solrano.common.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

/**
 * 窗口顶部的标题栏，显示 Activity 的标题
 */
public class TitleBar extends TextView {

	public TitleBar(Context context) {
		super(context);
		setText(((Activity) context).getTitle());
	}
}
