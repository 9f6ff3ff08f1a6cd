/*
 * Wraps the callback-based HttpRequestManager in an RxJava Observable that either emits one
 * BaseResponse and completes or fails with an ApiException. Each subscription installs its own
 * listener on the shared builder and sends a fresh request, and retry resubscribes on error, which
 * repeats both steps.
 */
package com.bravitec.frame.request;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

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

    /**
     * Cold: nothing is sent until subscribe. With a retry count of 3, an error leads to up to
     * three more subscriptions, so at most four requests go out, and only the last failure reaches
     * the subscriber.
     */
    public Observable<BaseResponse> execute(final HttpRequest.RequestBuilder builder) {
        return Observable.create(new ObservableOnSubscribe<BaseResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseResponse> emitter) throws Exception {
                // Set on every subscription, replacing any listener an earlier attempt left on the
                // builder.
                builder.setListener(new ResponseCallback() {

                    @Override
                    public void response(int code, Object data, int urlId, int connectionId) {
                        try {
                            if (code == ResponseCallback.CODE_SUCCESS) {
                                emitter.onNext((BaseResponse) data);
                                emitter.onComplete();
                            } else {
                                // If the subscriber is already gone, tryOnError drops the error
                                // instead of sending it to the global handler; the handler
                                // installed next logs errors through LogUtils.
                                emitter.tryOnError((ApiException) data);
                                RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        LogUtils.error(EMPTY_STRING, throwable.toString());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Data of the wrong type ends up here through a ClassCastException and
                            // is reported as code 1007 instead.
                            ApiException exception = new ApiException(1007, EMPTY_STRING, null);
                            try {
                                emitter.tryOnError(exception);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
                // Sends nothing if the subscriber disposed before this point.
                if (!emitter.isDisposed()) {
                    dispatcher.sendRequest(new HttpRequest(builder));
                }
            }
        }).retry(builder.getRetryCount());
    }

}
