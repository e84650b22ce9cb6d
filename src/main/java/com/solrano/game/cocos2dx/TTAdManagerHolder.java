/*
 * Sets up the ad SDK and shows rewarded video ads that the game requests, reporting results back
 * to Lua. init must run once before start; start calls TTAdSdk.start only the first time. addADs
 * calls start, builds an AdSlot carrying the user id plus the ad type and subtype as JSON, and
 * loads a rewarded video on the UI thread. The shared load listener shows the ad as it arrives,
 * and AdLifeListener turns its events into Lua callbacks: one when the ad is shown, and one on
 * close only if the video completed or a normal reward arrived. The flags sInit, sStart,
 * isRewardEarned and mShownAd are static state shared by all of these.
 */
package com.solrano.game.cocos2dx;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {
  private static final String TAG = "TTAdManagerHolder";

  private static final String APPID = "YOUR_APP_ID";
  private static final String CODEID = "YOUR_CODE_ID";
  /**
   * Set by doInit so the SDK is initialised once per process; a repeated call only shows a toast.
   */
  private static boolean sInit;
  /**
   * True once TTAdSdk.start has been requested and has not reported failure.
   */
  private static boolean sStart;
  /**
   * Reset before each ad request and set by onVideoComplete or a valid normal reward; onAdClose
   * reads it to decide whether to fire the reward callback.
   */
  private static boolean isRewardEarned = false;

  public static TTAdManager get() {
	return TTAdSdk.getAdManager();
  }

  public static void init(Context context) {
	doInit(context);
  }

  //广告sdk的初始化操作
  private static void doInit(Context context) {
	if (sInit) {
		Toast.makeText(context, "您已经初始化过了", Toast.LENGTH_LONG).show();
	  return;
	}

	isRewardEarned  = false;
	TTAdSdk.init(context, buildConfig(context));

	sInit = true;
	Toast.makeText(context, "初始化成功", Toast.LENGTH_LONG).show();
  }

  /**
   * If already started, startActivity runs at once; otherwise it runs from the SDK's success
   * callback.
   */
  public static void start(Context context) {
	if (!sInit) {
		Toast.makeText(context, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show();

	  return;
	}
	if (sStart) {
	  startActivity(context);
	  return;
	}
	TTAdSdk.start(new TTAdSdk.Callback() {
	  @Override
	  public void success() {
		Log.e(TAG, "success: " + TTAdSdk.isSdkReady());
		startActivity(context);
	  }

	  @Override
	  public void fail(int code, String msg) {
		sStart = false;
		Log.e(TAG, "fail:  code = " + code + " msg = " + msg);
	  }
	});
	// Set before the asynchronous result comes back, so a second start during startup does not
	// call TTAdSdk.start again; fail clears it so a later call retries.
	sStart = true;
  }

  public static void startActivity(Context context) {
  }


  //穿山甲sdk的初始化配置
  private static TTAdConfig buildConfig(Context context) {
	return new TTAdConfig.Builder()
			.appId(APPID)
			.appName("趣游捕鱼")
			.debug(false) //关闭调试模式
			.useMediation(true) //是否使用聚合功能
			.build();
  }

  private static MediationConfigUserInfoForSegment getUserInfoForSegment() {
	MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
	userInfoForSegment.setUserId("msdk-demo");
	userInfoForSegment.setGender("male");
	userInfoForSegment.setChannel("msdk-channel");
	userInfoForSegment.setSubChannel("msdk-sub-channel");
	userInfoForSegment.setAge(999);
	userInfoForSegment.setUserValueGroup("msdk-demo-user-value-group");
	Map<String, String> customInfos = new HashMap<>();
	customInfos.put("aaaa", "test111");
	customInfos.put("bbbb", "test222");
	userInfoForSegment.setCustomInfos(customInfos);
	return userInfoForSegment;
  }

  /**
   * Every override defers to the SDK defaults through super, so the SDK's own privacy settings
   * apply unchanged.
   */
  private static TTCustomController getTTCustomController() {
	return new TTCustomController() {
	  @Override
	  public boolean isCanUseWifiState() {
		return super.isCanUseWifiState();
	  }

	  @Override
	  public String getMacAddress() {
		return super.getMacAddress();
	  }

	  @Override
	  public boolean isCanUseWriteExternal() {
		return super.isCanUseWriteExternal();
	  }

	  @Override
	  public String getDevOaid() {
		return super.getDevOaid();
	  }

	  @Override
	  public boolean isCanUseAndroidId() {
		return super.isCanUseAndroidId();
	  }

	  @Override
	  public String getAndroidId() {
		return super.getAndroidId();
	  }

	  @Override
	  public MediationPrivacyConfig getMediationPrivacyConfig() {
		return new MediationPrivacyConfig() {
		  @Override
		  public boolean isLimitPersonalAds() {
			return super.isLimitPersonalAds();
		  }

		  @Override
		  public boolean isProgrammaticRecommend() {
			return super.isProgrammaticRecommend();
		  }
		};
	  }

	  @Override
	  public boolean isCanUsePermissionRecordAudio() {
		return super.isCanUsePermissionRecordAudio();
	  }
	};
  }

	/**
	 * Last ad passed to showRewardVideoAd, compared by identity.
	 */
	private static TTRewardVideoAd mShownAd;
	/**
	 * Shows the ad as soon as it is delivered, from either the load or the cached callback, on
	 * Lua_SDK.context. An ad that both callbacks deliver is shown once.
	 */
	private static TTAdNative.RewardVideoAdListener mLoadRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
		@Override
		public void onRewardVideoCached(TTRewardVideoAd ad) {
			System.out.println("TTAdNative TTRewardVideoAd");
			if (ad == mShownAd)
				return;
			mShownAd = ad;
			ad.setRewardAdInteractionListener(new AdLifeListener(Lua_SDK.context));
			ad.showRewardVideoAd(Lua_SDK.context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scene-test");
		}

		@Override
		public void onError(int code, String message) {
			System.out.println("TTAdNative onError " + code + ":" +message);
		}

		@Override
		public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
			System.out.println("TTAdNative onRewardVideoAdLoad");
			if (ad == mShownAd)
				return;
			mShownAd = ad;
			ad.setRewardAdInteractionListener(new AdLifeListener(Lua_SDK.context));
			ad.showRewardVideoAd(Lua_SDK.context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scene-test");
		}

		@Override
		public void onRewardVideoCached() {
			System.out.println("TTAdNative onRewardVideoCached");
		}
	};

  public static void addADs(String uid, String adType, String SubType) {
	// Cleared before each request so a reward earned in an earlier ad cannot trigger this ad's
	// close callback.
	isRewardEarned = false;

	TTAdManagerHolder.start(Lua_SDK.context);

	final TTAdNative adNative = TTAdManagerHolder.get().createAdNative(Lua_SDK.context);
	//记录到用户自定义数据
	JSONObject mediaExtra = new JSONObject();
	try {
		mediaExtra.put("adType", adType);
		mediaExtra.put("subType", SubType);
	} catch (JSONException e) {
		e.printStackTrace();
	}

	final AdSlot adSlot= new AdSlot.Builder()
			.setCodeId(CODEID)
			.setAdLoadType(TTAdLoadType.LOAD)
			.setUserID(uid)
			.setMediaExtra(mediaExtra.toString())
			.build();

	// The slot is built on the calling thread, and only the load call is posted to the UI thread.
	Lua_SDK.context.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			adNative.loadRewardVideoAd(adSlot, mLoadRewardVideoAdListener);
		}
	});

  }

  /**
   * Runs the Lua function on the GL thread, where the Lua side runs, and then releases it, so a
   * given id is called back once; -1 means no callback is registered.
   */
  private static void callLuaFunc(final int luaFuncId, final String returnVal) {
		if (-1 == luaFuncId) {
			Log.v("callLuaFunc", "callLuaFunc luaFuncId == -1");
			return;
		}
		Lua_SDK.context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, returnVal);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
			}
		});
  }

  public static class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
	/**
	 * Weak so that this listener does not keep the activity alive.
	 */
	private final WeakReference<Context> mContextRef;

	public AdLifeListener(Context context) {
	  mContextRef = new WeakReference<>(context);
	}

	//广告展示
	@Override
	public void onAdShow() {
	  Log.d(TAG, "Callback --> rewardVideoAd show");

	  // Notifies Lua that the ad is showing through the id held in
	  // LuaToJavaFunc.adCallbackLoadFull.
	  callLuaFunc(LuaToJavaFunc.adCallbackLoadFull, "");

	}

	//广告点击
	@Override
	public void onAdVideoBarClick() {
	  Log.d(TAG, "Callback --> rewardVideoAd bar click");
	}

	//广告关闭
	@Override
	public void onAdClose() {
	  Log.d(TAG, "Callback --> rewardVideoAd close");

		// Fires the reward callback only if onVideoComplete or a valid normal reward set the flag;
		// closing the ad early fires nothing.
		if(isRewardEarned) {
			//全屏，含回调
			callLuaFunc(LuaToJavaFunc.adCallback, "");
		}

	}

	//视频播放完成回调
	@Override
	public void onVideoComplete() {
	  Log.d(TAG, "Callback --> rewardVideoAd complete");

	  	// Completing the video alone counts as earning the reward, without waiting for
	  	// onRewardArrived.
	  	isRewardEarned = true;
	}

	@Override
	public void onVideoError() {
	  Log.e(TAG, "Callback --> rewardVideoAd error");
	}

	//视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
	@Override
	public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
	}

	//播放过程的奖励回调
	@Override
	public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
	  if (!isRewardValid) {
		Log.d(TAG, "发送奖励失败 code：\n msg：");
		return;
	  }
	  // 0 为普通奖励
	  if (rewardType == 0) {
		Log.d(TAG, "普通奖励发放，name:\namount:");

			// Only reward type 0 sets the flag; any other type leaves it as it was.
			isRewardEarned = true;
	  }
	}

	@Override
	public void onSkippedVideo() {
	  Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
	}

  }
}
