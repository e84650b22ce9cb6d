/*
 * Crash handler, kept as a single instance, that saves the stack trace of an uncaught exception
 * together with device details to an error log and then passes the exception on. The constructor
 * fills one ErrorBean with a fixed sid, the device ID (only if LuaToJavaFunc.isInformationInit is
 * already set), OS release, app version name and model, replacing each null with an empty string.
 * uncaughtException adds the trace to that bean and hands it to ErrorUtil.save. Afterwards the
 * handler that was default when the instance was built receives the exception, so the normal crash
 * ending still happens.
 */
package com.solrano.game.cocos2dx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solrano.sqlt.frame.reporterror.ErrorBean;
import com.solrano.sqlt.frame.reporterror.ErrorUtil;
import com.solrano.sqlt.util.SystemUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static final String ErrorFileName = "solrano_error.log";
	// 单例
	private static MessageExceptionHandler mHandler = null;
	private ErrorBean mErrorBean = null;
	/**
	 * When false, the trace is only printed to standard output and nothing is saved.
	 */
	boolean IS_UPLOAD_ERROR_MSG = true;
	private Context mContext;
	// The handler in place before this one, which ends the process.
	private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	/**
	 * 私有构造，保证只有一个实例
	 */
	private MessageExceptionHandler(Context ctx) {
		mContext = ctx;
		mErrorBean = new ErrorBean();
		mErrorBean.sid = 872;
		//imei
		mErrorBean.imei = "";
		// The device ID is read only here, so if isInformationInit becomes true later this bean
		// keeps an empty imei.
		if (LuaToJavaFunc.isInformationInit) {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			mErrorBean.imei = tm.getDeviceId();
		}
		if (mErrorBean.imei == null)
			mErrorBean.imei = "";

		//systemversion
		mErrorBean.systemversion = Build.VERSION.RELEASE;
		if (mErrorBean.systemversion == null)
			mErrorBean.systemversion = "";

		//softversion
		mErrorBean.softversion = getVersionName(mContext);
		if (mErrorBean.softversion == null)
			mErrorBean.softversion = "";

		//phonename
		mErrorBean.phonename = Build.MODEL;
		if (mErrorBean.phonename == null)
			mErrorBean.phonename = "";
	}

	/**
	 * 获取当前应用的版本号
	 */
	private String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			// Reads versionName of the app's own package; if the lookup fails an empty string is
			// returned.
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Synchronized so threads racing on first use build only one instance; later calls ignore
	 * their context argument and return the first instance.
	 */
	public static synchronized MessageExceptionHandler getInstance(Context context) {
		if (mHandler == null)
			mHandler = new MessageExceptionHandler(context);
		return mHandler;
	}


	public String getStackTraceString(Throwable tr) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// printStackTrace prints the "Caused by" chain too, each cause once.
		tr.printStackTrace(pw);
		String ret = sw.toString();
		pw.close();
		return ret;
	}


	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Any failure while saving is caught; then the earlier handler, or a kill, ends the process.
		try {
			Log.d("uncaughtException", SystemUtil.errorMessageSavePath(mContext));
			// The same bean is reused, so each crash overwrites the previous error text before it
			// is saved.
			mErrorBean.error = getStackTraceString(e);
			System.out.println(mErrorBean.error);
			if (IS_UPLOAD_ERROR_MSG) {
				Log.d("uncaughtException", mErrorBean.error);
				ErrorUtil.save(SystemUtil.errorMessageSavePath(mContext), ErrorFileName, mErrorBean);
			} else
				System.out.println(mErrorBean.error);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(t, e);
		else
			android.os.Process.killProcess(android.os.Process.myPid());
	}
}
