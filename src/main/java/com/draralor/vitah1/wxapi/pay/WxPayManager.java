/*
 * Starts a WeChat payment. pay posts the order to the server and parses the returned prepay data
 * into WxPayPrePayBean; sendPayRequest then signs it and hands it to WeChat. The final result
 * arrives through WXPayEntryActivity. This class posts a PayResultEvent itself only when the
 * request, parsing or sending fails. wxApi is static and shared; init creates it, or
 * sendPayRequest creates it on first use.
 */
package com.draralor.vitah1.wxapi.pay;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import com.draralor.vitah1.R;
import com.draralor.vitah1.wxapi.pay.bean.PayResultEvent;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.WxPayPrePayBean;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WxPayManager {

    /**
     * Appended only as the last part of the signed string and never set on the request itself.
     */
    public final static String apiKey="YOUR_WX_PAY_API_KEY";
    public final static String partnerId="YOUR_WX_PARTNER_ID";

	/**
	 * Static so init and sendPayRequest share one handle; calling init again replaces it.
	 */
	static IWXAPI wxApi;

    private RequestObservable apiService;

	private WxPayManager(){
        apiService = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
	}

	private static class InstanceHolder{
		private static WxPayManager INSTANCE = new WxPayManager();
	}

	public static WxPayManager getInstance(){
		return InstanceHolder.INSTANCE;
	}

	public void init(Context context){
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",false);
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Builds a PayReq from the prepay data and signs it: the fields are joined as key=value pairs
	 * in ascending key order, the key is appended last, and the MD5 hash is upper-cased. Returns
	 * what sendReq reports.
	 */
	public boolean sendPayRequest(WxPayPrePayBean prepayBean) {
		boolean sendRet=false;

		// Created from the application context, so sending works even if init was never called.
		if(wxApi==null){
			wxApi = WXAPIFactory.createWXAPI(VitaPhoneApplication.getVitaInstance().getApplicationContext(), "YOUR_WX_APP_ID",false);
			wxApi.registerApp("YOUR_WX_APP_ID");
		}

		PayReq req=new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.nonceStr=prepayBean.getNonceStr();
		req.partnerId=partnerId;
		req.prepayId=prepayBean.getPrepayid();
		// Must match the "package=Sign=WXPay" part of the signed text; any field that differs
		// between the request and the signed string breaks the signature.
		req.packageValue="Sign=WXPay";
		req.timeStamp=prepayBean.getTimeStamp();
		
		
		StringBuffer sb=new StringBuffer();
		// The keys appid, noncestr, package, partnerid, prepayid and timestamp are in alphabetical
		// order; reordering them or adding one changes the hash.
		sb.append("appid=").append("YOUR_WX_APP_ID")
		.append("&noncestr=" + req.nonceStr)
		.append("&package=Sign=WXPay")
		.append("&partnerid="+partnerId)
		.append("&prepayid="+req.prepayId)
		.append("&timestamp="+req.timeStamp)
		.append("&key="+apiKey);
		
		
		String hashString=sb.toString();
		hashString = DigestUtil.md5(hashString);
		hashString=hashString.toUpperCase();
		
		
		req.sign=hashString;
		LogUtils.debug("wxpay", "check args "+req.checkArgs());
		sendRet = wxApi.sendReq(req);
		LogUtils.debug("wxpay", "send return :"+ sendRet);
		return sendRet;
	}
	
	public void pay( String body,String subject,float amount, String orderId){
		
		
        HashMap<String,String> map=new HashMap<>();
        map.put("body",body);
        map.put("out_trade_no",orderId);
        // Converted to whole cents by truncation: 12.5f gives 1250, while 9.999f gives 999 because
        // the cast drops the fraction.
        map.put("total_fee",""+(int)(amount*100));
        map.put("trade_type","APP");

        apiService.execute(new HttpRequest.RequestBuilder().setRequestType(2).setUrlId(R.string.wx_unified_order).setParams(map).setHostType(1))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(BaseResponse baseResponse) throws Exception {
                        return toPayResult(baseResponse);
                    }


                    public ObservableSource<Integer> toPayResult(final BaseResponse responseBase)throws Exception{
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                try {
                                    // Null data throws here and goes to onError. A null bean skips
                                    // sending and emits nothing.
                                    WxPayPrePayBean prepayBean = JsonUtils.fromJson(responseBase.getData().toString(),WxPayPrePayBean.class);
                                    if (prepayBean != null) {
                                        // When sendReq reports false, an ApiException with code
                                        // 1012 is raised, and onError turns it into a
                                        // PayResultEvent.
                                        if(!WxPayManager.this.sendPayRequest(prepayBean)){
                                            emitter.onError(new ApiException(1012, ApiException.getErrorMessage(VitaPhoneApplication.getVitaInstance().getApplicationContext(),1012),""));
                                        }
                                        // After a successful send nothing is emitted; the outcome
                                        // arrives later through WXPayEntryActivity.
                                        return;
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    emitter.onError(ex);
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>(){
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                        handlePayResult(integer);
                    }


                    public void handlePayResult(final Integer result){

                    }

                    @Override
                    public void onError(Throwable e) {

                        PayResultEvent payResultEvent = new PayResultEvent();

                        try {

                            payResultEvent.setCode(((ApiException) e).getCode());
                            payResultEvent.setTransaction("");
                            payResultEvent.setErrStr(((ApiException) e).getMessage());
                            payResultEvent.setOpenId("");
                        } catch (Exception ex) {
                            payResultEvent.setCode(1007);
                            payResultEvent.setErrStr(ApiException.getErrorMessage(VitaPhoneApplication.getVitaInstance().getApplicationContext(),1007));
                        }

                        EventBus.getDefault().post(payResultEvent);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

		
	}
}
