package com.bravitec.frame.request;

import c.a.ab;
import c.a.ad;
import c.a.ae;
import c.a.f.g;
import c.a.k.a_2;

import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.request.HttpRequestManager;
import com.bravitec.frame.util.LogUtils;

public class RequestObservable {
    private HttpRequestManager dispatcher;

    public static int retryCount = 3;
    static final String EMPTY_STRING = "";

    public RequestObservable(HttpRequestManager dispatcher) {
        this.dispatcher = dispatcher;
    }

    public ab<BaseResponse> execute(final HttpRequest.RequestBuilder builder) {
        return ab.a(new ae<BaseResponse>() {
            @Override
            public void subscribe(final ad<BaseResponse> emitter) throws Exception {
                builder.setListener(new ResponseCallback() {

                    @Override
                    public void response(int archetype, Object data, int requestType, int requestCode) {
                        try {
                            if (archetype == ResponseCallback.CODE_SUCCESS) {
                                emitter.a((BaseResponse) data);
                                emitter.k_();
                            } else {
                                emitter.a((ApiException) data);
                                a_2.a(new g<Throwable>() {
                                    @Override
                                    public void a(Throwable throwable) throws Exception {
                                        LogUtils.error(EMPTY_STRING, throwable.toString());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ApiException exception = new ApiException(1007, EMPTY_STRING, null);
                            try {
                                emitter.a(exception);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
                if (!emitter.b()) {
                    dispatcher.sendRequest(new HttpRequest(builder));
                }
            }
        });
    }

}
