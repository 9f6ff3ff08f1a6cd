/*
 * Receives WeChat payment callbacks. Each incoming intent goes to the WeChat API, which calls back
 * onResp; a pay response becomes a PayResultEvent on the default EventBus, and then the activity
 * closes. Both onCreate and onNewIntent route intents, so a result delivered to an existing
 * instance is handled too.
 */
package com.draralor.vitah1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.draralor.vitah1.wxapi.pay.bean.PayResultEvent;
import com.bravitec.frame.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI wxApi;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// wxApi is set only here, and onNewIntent relies on it; onNewIntent is called only on an
		// instance that has already been created.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent in step with the latest delivery.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Other response types are ignored and leave the activity open.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			LogUtils.debug("WXEntryActivity", "onPayFinish,errCode=" + baseResp.errCode);

			PayResultEvent payResultEvent = new PayResultEvent();

			try{
				payResultEvent.setCode(baseResp.errCode);
				payResultEvent.setTransaction(baseResp.transaction);
				payResultEvent.setErrStr(baseResp.errStr);
				payResultEvent.setOpenId(baseResp.openId);
			}catch (Exception ex){
				// If copying any field throws, an event is still posted, with code 1007.
				payResultEvent.setCode(1007);
			}

			EventBus.getDefault().post(payResultEvent);

			finish();

		}
	}
}
