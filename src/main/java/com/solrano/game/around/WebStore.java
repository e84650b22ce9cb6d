/*
 * Runs the parent's exec, then loads mUrl with one extra header whose name and value come from the
 * intent extras headKey and headVal.
 */
package com.solrano.game.around;

import com.solrano.common.activity.SimpleWebViewAct;

import java.util.HashMap;
import java.util.Map;

/**
 * The store page: SimpleWebViewAct's screen, loading its url with the one header headKey: headVal.
 */
public class WebStore extends SimpleWebViewAct {
	@Override
	public void exec() {
		super.exec();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(getIntent().getStringExtra("headKey"), getIntent().getStringExtra("headVal"));
		mWebView.loadUrl(mUrl, headers);
	}
}
