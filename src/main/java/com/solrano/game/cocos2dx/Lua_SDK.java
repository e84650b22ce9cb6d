/*
 * Static bridge that the Lua game layer calls to reach Android. It reports device and network
 * facts, starts web view, gallery, browser and other-app activities, changes screen and keyboard
 * settings, and ends the game. Every method works through the shared context field, so setContext
 * must run before any other call. Most UI work is posted with runOnUiThread, and calls that need
 * AppActivity features are dropped when the context is some other Cocos2dxActivity. Battery and
 * mobile signal readings are cached in static fields by a broadcast receiver and a phone state
 * listener, which must be registered before getBatteryLevel and the mobile path of
 * getSignalStrength report anything but their start values (100 and -1).
 */
package com.solrano.game.cocos2dx;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;

import com.solrano.game.around.WebStore;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ServicePraivcyWebViewActivity;

public class Lua_SDK{
	/**
	 * Kept so unregisterBatteryReceiver can hand the same instance back to the activity; it is
	 * null again once unregistered.
	 */
	static BroadcastReceiver mBatInfoReceiver;
	/**
	 * Last battery percentage computed by the receiver; it stays 100 until the first
	 * ACTION_BATTERY_CHANGED broadcast is handled.
	 */
	static int battery_level = 100;
	/**
	 * Activity used by every method here; most methods dereference it without a null check, so it
	 * must be set through setContext first.
	 */
	public static Cocos2dxActivity context;
	/**
	 * Compared against ConnectivityManager network types.
	 */
	private static int type_wifi = ConnectivityManager.TYPE_WIFI;

	/**
	 * Holds the Lua callback id passed to OpenGallary; it starts at -1.
	 */
	public static int openGallaryCallBack = -1;
	/**
	 * Request code given to startActivityForResult, so the activity's result handling can tell the
	 * gallery pick apart from other results.
	 */
	public static final int GET_PHOTO_GALLARY = 2;//相册

	public static void setContext(Cocos2dxActivity ctx) {
		context = ctx;
	}

	/**
	 * Posted to the UI thread because Android views are changed there; nothing happens if the
	 * context is not an AppActivity or its GL view is null.
	 */
	public static void setKeepScreenOn(final boolean bValue) {
		if (context != null && context instanceof AppActivity) {
			final AppActivity app = (AppActivity) context;
			if (null != app.mCocos2dxGLSurfaceView) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						app.mCocos2dxGLSurfaceView.setKeepScreenOn(bValue);
					}
				});
			}
		}
	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean getNetWork() {
		Log.v("cocos2d", "getNetWork");
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The device ID is read only after LuaToJavaFunc.isInformationInit is set; otherwise, or when
	 * the ID is null, or when the call throws (for example a SecurityException without the phone
	 * permission), the result is an empty string.
	 */
	public static String getImei() {
		String imei = "";
		try {
			String device_app_id = null;
			if (LuaToJavaFunc.isInformationInit) {
				TelephonyManager telManager = (TelephonyManager) context.getSystemService(
						Context.TELEPHONY_SERVICE);
				device_app_id = telManager.getDeviceId();
			}
			if (device_app_id != null) {
				imei = device_app_id;
			}
		} catch (Exception e) {
		}
		return imei;
	}

	/**
	 * Opens WebStore with the URL and one header name and value passed as extras.
	 */
	public static void ShowWebStore(String url, String headKey, String headVal) {
		Log.d("Store lua", url);
		Intent intent = new Intent(context, WebStore.class);
		intent.putExtra("url", url);
		intent.putExtra("headKey", headKey);
		intent.putExtra("headVal", headVal);
		context.startActivity(intent);
	}

	public static void StartWebView(String url, String title) {
		Log.d("lua", url);
		Log.d("lua", title);
		Intent intent = new Intent(context, ServicePraivcyWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// If a ServicePraivcyWebViewActivity already sits in the task, it is brought to the front and the
		// activities above it are cleared, so no second copy is started.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the same activity as StartWebView, but passes raw HTML under the html extra and an
	 * empty title instead of a URL.
	 */
	public static void StartWebViewHtml(String html) {
		Intent intent = new Intent(context, ServicePraivcyWebViewActivity.class);
		intent.putExtra("title", "");
		intent.putExtra("html", html);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Forwards to AppActivity.LoadWebView on the UI thread; the instanceof check runs there, so
	 * with any other activity the request is silently dropped.
	 */
	public static void addWebView(final String url, final int left, final int top, final int width, final int height, final int flag) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context instanceof AppActivity) {
					((AppActivity) context).LoadWebView(url, left, top, width, height, flag);
				}
			}
		});
	}

	/**
	 * Like addWebView, this and the next two web view calls are posted to the UI thread and
	 * ignored unless the context is an AppActivity.
	 */
	public static void reloadWebView() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context instanceof AppActivity) {
					((AppActivity) context).reloadWebView();
				}
			}
		});
	}

	public static void removeWebView() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context instanceof AppActivity) {
					((AppActivity) context).removeWebView();
				}
			}
		});
	}

	public static void loadUrl(final String url, final int flag) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context instanceof AppActivity) {
					((AppActivity) context).loadUrl(url, flag);
				}
			}
		});
	}

	/**
	 * Stores the callback id before posting, then asks the system for any image through
	 * ACTION_GET_CONTENT; the pick comes back to the activity's onActivityResult with request code
	 * 2.
	 */
	public static void OpenGallary(int callback) {
		openGallaryCallBack = callback;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);

				context.startActivityForResult(intent, GET_PHOTO_GALLARY);
			}
		});
	}

	// 打开已安装的应用
	// 参数 包名
	public static void OpenThirdApp(String packageName) {
		// The package is looked up first, so a package that is not installed ends in
		// NameNotFoundException, leaving resolveinfo null and starting nothing.
		PackageManager packageManager = context.getPackageManager();
		ResolveInfo resolveinfo = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(resolveIntent, 0);
			// Only the first launcher activity of the package is used; a package without one opens
			// nothing.
			if (!resolveinfoList.isEmpty())
				resolveinfo = resolveinfoList.iterator().next();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (resolveinfo != null) {
			String packageN = resolveinfo.activityInfo.packageName;
			String className = resolveinfo.activityInfo.name;

			// Launches the resolved activity explicitly by component, and NEW_TASK starts it in a
			// task of its own.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName cn = new ComponentName(packageN, className);
			intent.setComponent(cn);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * The receiver object is created once but registered on every call. ACTION_BATTERY_CHANGED is
	 * a sticky broadcast, so the current level is normally delivered right after registering.
	 */
	public static void registerBatteryReceiver() {
		if (mBatInfoReceiver == null) {
			mBatInfoReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
						int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
						// Percentage is level divided by scale in float, times 100, then
						// truncated; for example level 37 with scale 50 gives 74.
						battery_level = (int) (((float) level / scale) * 100);
					}
				}
			};
		}
		context.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * Unregisters and clears the field, so a second call does nothing.
	 */
	public static void unregisterBatteryReceiver() {
		if (mBatInfoReceiver != null) {
			context.unregisterReceiver(mBatInfoReceiver);
			mBatInfoReceiver = null;
		}
	}

	public static int getBatteryLevel() {
		return battery_level;
	}

	/**
	 * A single static listener is used so that the unregister method can pass the same instance to
	 * TelephonyManager.listen with LISTEN_NONE to stop its updates.
	 */
	static PhoneStateListener pStateListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			// Converts the GSM ASU reading to dBm as 2*asu - 113. For example, asu 20 gives -73
			// dBm. ASU 99 means no GSM reading (as on LTE or CDMA), which gives -1.
			int asu = signalStrength.getGsmSignalStrength();
			signal_strength = asu == 99 ? -1 : asu * 2 - 113;
		}
	};

	/**
	 * Starts signal-strength callbacks into pStateListener; until the first one arrives,
	 * signal_strength stays -1.
	 */
	public static void registerMobileSignalListener() {
		TelephonyManager Tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Tel.listen(pStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	public static void unregisterMobileSignalListener() {
		TelephonyManager Tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Tel.listen(pStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Returns a Wi-Fi bar level from 0 to 3 computed from the RSSI, or -1 when no access point
	 * BSSID is reported.
	 */
	private static int getWifiSignalStrengths() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int level = -1;
		if (wifiInfo.getBSSID() != null) {
			level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
		}
		return level;
	}

	/**
	 * Mobile signal in dBm written by pStateListener; -1 before any reading or when no GSM value
	 * exists.
	 */
	private static int signal_strength = -1;

	/**
	 * Returns TelephonyManager's radio technology constant, which is a different set of values
	 * from the ConnectivityManager type returned by getNetType.
	 */
	public static int getNetWorkType() {
		TelephonyManager Tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return Tel.getNetworkType();
	}

	/**
	 * Returns the ConnectivityManager type of the active network, which getSignalStrength compares
	 * with type_wifi, or -1 when no network is active.
	 */
	public static int getNetType() {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		// 无可用网络
		if (mNetworkInfo == null)
			return -1;
		return mNetworkInfo.getType();
	}

	/**
	 * The two branches use different scales: on Wi-Fi it returns a bar level from 0 to 3,
	 * otherwise the cached mobile value in dBm (for example -73) or -1.
	 */
	public static int getSignalStrength() {
		if (getNetType() == type_wifi) {
			return getWifiSignalStrengths();
		}
		return signal_strength;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getMobileBrand() {
		return Build.BRAND;
	}

	public static String getSerialNum() {
		return Build.SERIAL;
	}

	public static String getLocalMacAddress() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	/**
	 * Finishes the activity and then System.exit(0) ends the whole process at once; nothing
	 * happens if no context was set.
	 */
	public static void exitGame() {
		if (context != null) {
			context.finish();
			System.exit(0);
		}
	}

	// 设置键盘格式
	public static void setKeyboardType(final int inType) 
	{
		if (context != null)
		{
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (context instanceof AppActivity) {
						AppActivity app = (AppActivity) context;
						if (null != app.mCocos2dxGLSurfaceView)
						{
							Cocos2dxEditBox editText = app.mCocos2dxGLSurfaceView.getCocos2dxEditText();
							// Maps the Lua-side keyboard code to an Android input type; code 0 and
							// any unlisted code both fall back to plain text.
							switch(inType)
							{
								case 0x02: 
									{
										editText.setInputType(192);
									}break;

								case 0x04: 
									{
										editText.setInputType(InputType.TYPE_CLASS_NUMBER);
									}break;

								case 0x05: 
									{
										editText.setInputType(InputType.TYPE_CLASS_PHONE);
									}break;

								case 0x07: 
									{
										editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
									}break;

								case 0x0c: 
									{
										editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
									}break;

								case 0x0d: 
									{
										editText.setInputType(193);
									}break;

								case 0x00: 
									{
										editText.setInputType(InputType.TYPE_CLASS_TEXT);
									}break;

								default:
										editText.setInputType(InputType.TYPE_CLASS_TEXT);
										break;
							}

						}
					}
				}
			});
		}
	}

	/**
	 * Opens the URL with ACTION_VIEW so the system picks an app that can handle it.
	 */
	public static void OpenUrl(final String urlStr) 
	{
		context.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Uri uri = Uri.parse(urlStr);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				context.startActivity(intent);    
			}
		});
	}

	/**
	 * for Ali pay web
	*/
	public static String addAliPayWebView(final String url, final int left, final int top, final int width, final int height, final int flag, final int callback) 
	{
		// The load is only posted, and "true" is returned at once, before the web view exists and
		// whether or not the context is an AppActivity.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (context instanceof AppActivity) {
					((AppActivity) context).LoadAlipayWebView(callback, url, left, top, width, height, flag);
				}
			}
		});
		return "true";
	}

    public static boolean IsPhoneReally() {
		// True unless DriverUtils judges the device to be an emulator.
		return !DriverUtils.checkDriverIsEmulator(context);
	}
}
