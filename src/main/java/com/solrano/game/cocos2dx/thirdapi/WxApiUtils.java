/*
 * Bridges Lua game code to the WeChat SDK. callWxLogin and callWxPay run on the UI thread of
 * Lua_SDK.context, store the Lua callback id and app id in static fields, and send a SendAuth or
 * PayReq request. WxHandler takes messages whose what is CALL_TYPE_LOGIN or CALL_TYPE_PAY and
 * passes their result to the stored callback through AppActivity.callLuaFunc. onCreate must run
 * first, because it creates wxHandler and sets the context used for pay toasts. Only one callback
 * is kept, so a second call replaces the first one's callback.
 */
package com.solrano.game.cocos2dx.thirdapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solrano.game.cocos2dx.Lua_SDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.AppActivity;

public class WxApiUtils {
	public static Context _mContext = null;

	/**
	 * The Handler is bound to the looper of the thread that calls this.
	 */
	static public void onCreate(Context context) {
		_mContext = context;
		wxHandler = new WxHandler();
	}

	/**
	 * Stays -1 until the first login or pay runnable runs.
	 */
	public static int mLuaCallback = -1;
	public static String APP_ID = null;
	public static final int CALL_TYPE_LOGIN = 1;
	public static final int CALL_TYPE_PAY = 2;
	public static WxHandler wxHandler;

	public static void callWxLogin(final String appid, final String scope,
			final String state, final int luaCallback) {
		System.out.println("HHHHHHHHHH");
		Lua_SDK.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLuaCallback = luaCallback;
				APP_ID = appid;
				SendAuth.Req req = new SendAuth.Req();
				req.scope = scope;
				req.state = state;
				// A new IWXAPI is created and registered with the given appid for each call.
				IWXAPI api = WXAPIFactory.createWXAPI(Lua_SDK.context, null);
				api.registerApp(appid);
				api.sendReq(req);
			}
		});
	}


	public static void callWxPay(final String appid, final String parterid,
			final String prepayid, final String packageValue,
			final String noncestr, final String timestamp, final String sign,
			final String extra, final int luaCallback) {
		Lua_SDK.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLuaCallback = luaCallback;
				APP_ID = appid;
				IWXAPI api = WXAPIFactory.createWXAPI(Lua_SDK.context, null);
				api.registerApp(appid);
				// If WeChat is missing, pay stops here with a toast and sends no request, but the
				// callback and app id are already stored.
				if (!api.isWXAppInstalled()) {
					Toast.makeText(Lua_SDK.context, "没有安装微信,请先安装！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				PayReq req = new PayReq();
				req.appId = appid;
				req.partnerId = parterid;
				req.prepayId = prepayid;
				req.nonceStr = noncestr;
				req.timeStamp = timestamp;
				req.packageValue = packageValue;
				req.sign = sign;
				// The callback id is sent as a decimal string, so 12 becomes "12".
				req.extData = "" + luaCallback;
				api.sendReq(req);
			}
		});
	}

	/**
	 * Checks for the WeChat package through PackageManager. Any exception, including
	 * package-not-found, leaves the result false.
	 */
	public static boolean isInstalled() {

		Log.e("HHHHH", "判定是否安装微信");
		boolean wxAppInstalled = false;
		try {
			Lua_SDK.context.getPackageManager().getPackageInfo("com.tencent.mm",
					0);
			wxAppInstalled = true;
		} catch (Exception e) {

		}
		return wxAppInstalled;
	}

	public static class WxHandler extends Handler{
		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// For login, obj is a String passed to Lua unchanged.
			case CALL_TYPE_LOGIN: {
				String res = (String) msg.obj;
				AppActivity.callLuaFunc(mLuaCallback, res);
				break;
			}

			case CALL_TYPE_PAY: {
				// For pay, obj must hold an Integer. 0, 1 and 2 show success, error and cancel
				// toasts; any other code only reaches Lua.
				int res_chrge = (int) msg.obj;
				AppActivity.callLuaFunc(mLuaCallback, String.valueOf(res_chrge));
				switch (res_chrge) {
				case 0:
					Toast.makeText(_mContext, "支付成功", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(_mContext, "支付错误", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(_mContext, "取消支付", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			}
			}
		}

	}
}
