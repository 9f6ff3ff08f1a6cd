/*
 * Starts an Alipay payment. The order fields go to the server on the io scheduler, and the
 * returned order string goes to the Alipay SDK's blocking payV2. Listeners learn the outcome only
 * through a PayResultEvent on the default EventBus. The inner observable emits no items, so
 * results come from handleAlipayResult or from onError, not from onNext.
 */
package com.draralor.vitah1.wxapi.pay;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import com.alipay.sdk.app.PayTask;
import com.draralor.vitah1.R;
import com.draralor.vitah1.wxapi.pay.bean.PayResultEvent;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AliPayManager {

    /**
     * Taken from the application's component graph in the constructor, so the application must be
     * set up before getInstance is first called.
     */
    private RequestObservable apiService;

    private AliPayManager() {
        apiService = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
    }

    /**
     * INSTANCE is built on the first getInstance call, and JVM class initialization makes that
     * happen once.
     */
    private static class InstanceHolder {
        private static AliPayManager INSTANCE = new AliPayManager();
    }

    public static AliPayManager getInstance() {
        return AliPayManager.InstanceHolder.INSTANCE;
    }



	/**
	 * The amount is sent as float text, so 12.5f becomes "12.5". The request type, URL resource
	 * and host type choose the server endpoint.
	 */
	public void pay(final Activity activity, String subject, String body, float amount, String orderId){

        HashMap<String,String> map=new HashMap<>();
        map.put("body",body);
        map.put("out_trade_no",orderId);
        map.put("total_amount",""+amount);

        map.put("subject",subject);

        apiService.execute(new HttpRequest.RequestBuilder().setRequestType(2).setUrlId(R.string.ali_unified_order).setParams(map).setHostType(1))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(BaseResponse baseResponse) throws Exception {
                        return toPayResult(baseResponse);
                    }


                    public ObservableSource<Integer> toPayResult(final BaseResponse response)throws Exception{
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                try {
                                    // Empty data returns without calling the emitter, so the
                                    // stream neither ends nor fails. Null data throws at toString
                                    // and goes to onError.
                                    if (!TextUtils.isEmpty(response.getData().toString())) {
                                        handleAlipayResult(activity, response.getData().toString());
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

    /**
     * Runs on the io thread. payV2 blocks while the Alipay screens are shown and returns a map of
     * result fields.
     */
    private void handleAlipayResult(Activity activity, final String payInfo) {

        final PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(payInfo, true);

        PayResultEvent payResultEvent = new PayResultEvent();

        try{
            // A status of "9000" is treated as success: code 0, with the result text as the
            // transaction. Any other status is parsed as the numeric code, with memo as the
            // message.
            if (result.get("resultStatus").equalsIgnoreCase("9000")) {
                payResultEvent.setCode(0);
                payResultEvent.setTransaction(result.get("result"));
            }else{
                payResultEvent.setCode(Integer.parseInt(result.get("resultStatus")));
                payResultEvent.setErrStr(result.get("memo"));
            }
        }catch (Exception ex){
            // A missing or non-numeric status throws and is reported as 1007.
            payResultEvent.setCode(1007);
        }

        // Posted from the io thread, so subscribers get it on that thread unless they declare
        // another thread mode.
        EventBus.getDefault().post(payResultEvent);
    }
}
