/*
 * Each call stores the Lua callback id, then posts the request to AppActivity through
 * Lua_SDK.context. The activity's method therefore always runs on the UI thread, whatever thread
 * the call came from.
 */
package com.solrano.game.cocos2dx;

import org.cocos2dx.lua.AppActivity;

/**
 * Camera and gallery-with-crop calls for the Lua side. The path of the result goes to
 * mPickPhotoCallBack.
 */
public class GameServerManager {
	/**
	 * The Lua callback for the photo results; 0 when none.
	 */
	public static int mPickPhotoCallBack = 0;

	/**
	 * mPickPhotoCallBack is set before posting, so a second request made before the first returns
	 * replaces the callback.
	 */
	public static void openCamera(int callback, final int bigPhoto, final int width, final int height) {
		mPickPhotoCallBack = callback;
		Lua_SDK.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((AppActivity) Lua_SDK.context).openCamera(bigPhoto, width, height);
			}
		});
	}

	public static void OpenGallaryForSmall(int callback, final int bigPhoto, final int width, final int height) {
		mPickPhotoCallBack = callback;
		Lua_SDK.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((AppActivity) Lua_SDK.context).OpenGallaryForSmall(bigPhoto, width, height);
			}
		});
	}
}
