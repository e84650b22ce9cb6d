/*
 * Static entry points for Lua, most of them forwarding to AppActivity through Lua_SDK.context or
 * to the ad and Unicorn SDKs. initLuaClass must run first, because it creates the consent dialog
 * that setAgreementUrls writes to. Only the dialog's confirm action sets isInformationInit and
 * calls TTAdManagerHolder.init and Unicorn.init.
 */
package com.solrano.game.cocos2dx;

import com.qiyukf.unicorn.api.Unicorn;
import com.solrano.game.unicorn.GlideImageLoader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ServicePraivcyDialog;

/**
 * Static calls for the Lua side, and the consent that gates the SDKs and the device id.
 */
public class LuaToJavaFunc {
	private static final String QIYU_APP_KEY = "YOUR_APP_KEY";

	/**
	 * False until the player agrees in the consent dialog.
	 */
	public static boolean isInformationInit = false;
	/**
	 * Lua callback ids kept for the ad code; both stay -1 until showRewardAd stores them.
	 */
	public static int adCallbackLoadFull = -1;
	public static int adCallback = -1;
	private static ServicePraivcyDialog privacyDialog;

	public static void initLuaClass(final Cocos2dxActivity context) {
		privacyDialog = new ServicePraivcyDialog(context);
		privacyDialog.setOnSureListener(new ServicePraivcyDialog.OnSureListener() {
			@Override
			public void onSure() {
				isInformationInit = true;
				TTAdManagerHolder.init(context);
				Unicorn.init(context, QIYU_APP_KEY, new GlideImageLoader(context));
			}
		});
		privacyDialog.show();
	}

	public static void setAgreementUrls(String serviceUrl, String privacyUrl, String childPrivacyUrl) {
		// privacyDialog is null until initLuaClass has run, so calling this earlier throws
		// NullPointerException.
		privacyDialog.setUrls(serviceUrl, privacyUrl, childPrivacyUrl);
	}

	public static void showRewardAd(int loadFullCallback, int callback, String uid, String adType, String subType) {
		// A later call replaces both ids, so only the latest ad request's callbacks are kept.
		adCallbackLoadFull = loadFullCallback;
		adCallback = callback;
		TTAdManagerHolder.addADs(uid, adType, subType);
	}

	public static void setNetWorkCallBack(int funcID) {
		((AppActivity) Lua_SDK.context).setNetWorkCallBack(funcID);
	}

	public static void setWebViewCallBack(int funcID) {
		((AppActivity) Lua_SDK.context).setWebViewCallBack(funcID);
	}

	/**
	 * The literal "null" means the value was not given.
	 */
	public static void openQiYuSDK(String title, String source) {
		Unicorn.openServiceActivity(Lua_SDK.context, "null".equals(title) ? null : title,
				"null".equals(source) ? null : source);
	}
}
