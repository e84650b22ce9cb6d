/*
 * Turns WeChat's callback intent into a message on WxApiUtils.wxHandler: handleIntent passes the
 * parsed response to onResp, which posts CALL_TYPE_LOGIN with the auth code or CALL_TYPE_PAY with
 * a result number.
 */
package com.RtYpL.HgFdS.ZxCvN.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solrano.game.cocos2dx.thirdapi.WxApiUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its response: the login code or the pay result goes to
 * WxApiUtils.wxHandler, then the screen finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WxApiUtils.APP_ID).handleIntent(getIntent(), this);
		// Runs straight after handleIntent, and no layout is ever set, so the screen closes at
		// once.
		finish();
	}

	/**
	 * Requests from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// wxHandler must already exist when WeChat replies; the code string travels as the
			// message's obj.
			WxApiUtils.wxHandler.obtainMessage(WxApiUtils.CALL_TYPE_LOGIN, ((SendAuth.Resp) resp).code).sendToTarget();
		} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// WeChat's 0 (success), -1 (error) and -2 (cancelled) become 0, 1 and 2.
			WxApiUtils.wxHandler.obtainMessage(WxApiUtils.CALL_TYPE_PAY, -resp.errCode).sendToTarget();
		}
	}
}
