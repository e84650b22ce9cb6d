/*
 * Shows a URL in a WebView under a thin horizontal progress bar. loadUrl starts the activity with
 * the URL as an intent extra. createView builds the views and applies WebView settings. exec,
 * which runs after the first draw, loads the URL and attaches clients that keep link navigation in
 * this view and drive the progress bar. The back key steps through WebView history before leaving
 * the activity.
 */
package com.solrano.common.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrano.common.utils.ViewHelper;

import java.lang.reflect.Method;

/**
 * 使用webview做的简单的窗口，加载网页。
 *
 */
//<activity android:name="com.solrano.common.activity.SimpleWebViewAct"/>
public class SimpleWebViewAct extends Activity{

	protected String mUrl;
	protected ProgressBar mProgressBar;
	protected WebView mWebView;

	@Override
	public void createView() {
		LinearLayout layout = new LinearLayout(mSelf);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xff000000);

		mProgressBar = new ProgressBar(mSelf,null,android.R.attr.progressBarStyleHorizontal);
		// The value 3 is passed as the bar's height, and setMax(100) matches the 0–100 progress
		// WebChromeClient reports.
		mProgressBar.setLayoutParams(ViewHelper.getLLParam(LayoutParams.MATCH_PARENT, 3));
		mProgressBar.setMax(100);
		layout.addView(mProgressBar);

		mWebView = new WebView(mSelf);
		mWebView.setLayoutParams(ViewHelper.getLLParam(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(mWebView);
		this.setContentView(layout);

		WebSettings webSetting = mWebView.getSettings();

		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		// These settings go through invoke, so a method missing on the running platform is logged
		// and skipped instead of throwing.
		invoke(WebSettings.class, webSetting, "setDatabaseEnabled", new Object[]{true}, new Class[]{boolean.class});
		invoke(WebSettings.class, webSetting, "setDomStorageEnabled", new Object[]{true}, new Class[]{boolean.class});
		invoke(WebSettings.class, webSetting, "setAllowFileAccessFromFileURLs", new Object[]{false}, new Class[]{boolean.class});
		invoke(WebSettings.class, webSetting, "setAllowUniversalAccessFromFileURLs", new Object[]{false}, new Class[]{boolean.class});
	}

	@Override
	public void exec() {
		// Expects the activity to have been started through loadUrl, because the URL is read from
		// the intent extras under KEY_URL.
		mUrl = this.getIntent().getExtras().getString(KEY_URL);
		mWebView.loadUrl(mUrl);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}
		});
	}


	private static String KEY_URL = "url";

	/**
	 * 加载新的url在此新窗口中。
	 * @param context
	 * @param url
	 */
	public static void loadUrl(Context context,String url){
		Intent intent = new Intent(context,SimpleWebViewAct.class);
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}

	/**
	 * 通过反射来设置数据库和本地缓存
	 * @param sampleClass
	 * @param input
	 * @param methodName
	 * @param parameters
	 * @param parameterTypes
	 * @return
	 */
	Object invoke(Class sampleClass, Object input, String methodName, Object[] parameters, Class[] parameterTypes){
		// Returns the invoked method's result, or null when lookup or invocation throws.
		Object object = null;
		try {
			Method method = sampleClass.getMethod(methodName, parameterTypes);
			object = method.invoke(input, parameters);
		} catch (Exception e) {
			Log.e("solrano.Game", "invoke websettiong method error, msg:" + e.toString());
		}
		return object;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates WebView history while there is any. Once history is exhausted, the
		// default handling closes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
