/*
 * Checks whether a device and the current account may use a service by sending a device-authority
 * request and then a service-authority request, and reports one status code and message to an
 * AuthorityListener. requestAuthority builds both requests and records each response code in a
 * shared two-slot array. It chains the requests with concat, so the service request starts only
 * after the device request completes. The listener is called on the Android main thread, either
 * from onError when a request fails or from onComplete, which maps the two recorded codes to a
 * STATUS_ constant. Results reach the listener only if one is set, and the invalid-device path
 * calls it without checking for null.
 */
package com.draralor.vitaphone.sync;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.AppSession;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AuthorityChecker {

    public static final int STATUS_OK = 0;

    public static final int STATUS_DEVICE_NOT_AUTHORIZED = 1;

    /**
     * Shares the value 1 with STATUS_DEVICE_NOT_AUTHORIZED, so a listener cannot tell the two
     * apart by code.
     */
    public static final int STATUS_DEVICE_REJECTED = STATUS_DEVICE_NOT_AUTHORIZED;

    public static final int STATUS_ACCOUNT_RESTRICTED = 2;

    public static final int STATUS_SERVICE_RESTRICTED = 3;

    /**
     * Reported for any outcome that matches no more specific status, including network failures,
     * with either the error's message or a generic failure string.
     */
    public static final int STATUS_FAILED = 4;

    /**
     * Reported before any request is sent, when the device name starts with "hh" in any letter
     * case.
     */
    public static final int STATUS_INVALID_DEVICE = 5;

    private AuthorityListener listener;

    /**
     * Request executor taken from the application component; both authority requests go through
     * it.
     */
    private RequestObservable requestClient;

    /**
     * Resolves the request client from the application singleton and leaves the listener null, so
     * setListener must be called before requesting.
     */
    public AuthorityChecker() {

        requestClient = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
    }

    public AuthorityChecker(AuthorityListener listener) {
        this();
        this.listener = listener;
    }

    public interface AuthorityListener {
        /**
         * statusCode is one of the STATUS_ constants; msg is a localized string, an empty string
         * for STATUS_OK, or an exception message, which may be null.
         */
        public void onAuthority(int statusCode, String msg);
    }

    /**
     * An empty or null deviceName skips the device request and counts the device as passed with
     * code 0, so the outcome then depends only on the service check.
     */
    @SuppressWarnings("unchecked")
    public void requestAuthority(String deviceName, int serviceType) {

        // Slot 0 holds the device response and slot 1 the service response; the callbacks below
        // write them, onComplete reads them, and a slot left null is read as -1.
        final BaseResponse[] resps = new BaseResponse[2];
        Observable task0;
        if (TextUtils.isEmpty(deviceName)) {
            BaseResponse resp0 = new BaseResponse<Object>();
            resp0.setCode(0);
            resps[0] = resp0;
            task0 = Observable.just(resp0);
        } else {

            // Names starting with "hh", compared after lowercasing, are rejected at once: the
            // listener gets STATUS_INVALID_DEVICE and neither request is sent.
            if (deviceName.toLowerCase().startsWith("hh")) {
                listener.onAuthority(
                        STATUS_INVALID_DEVICE,
                        VitaPhoneApplication.getVitaInstance().getApplicationContext()
                                .getString(R.string.your_device_is_invalid));
                return;
            } else {
                // Device-authority request that takes the device name and the fixed value 206 as
                // URL parameters; nothing is sent until concat subscribes to it.
                task0 =
                        requestClient
                                .execute(new HttpRequest.RequestBuilder()
                                        .setRequestType(1)
                                        .setHostType(3)
                                        .setUrlId(R.string.get_device_authority)
                                        .setUrlParams(new String[] {deviceName,
                                                String.valueOf(206)})
                                        .setResponseType(3))
                                .doOnNext(new Consumer<BaseResponse>() {
                                    @Override
                                    public void accept(BaseResponse response) throws Exception {
                                        // A null response is turned into an error, so it goes to
                                        // onError rather than being recorded as a code.
                                        if (response == null) {
                                            throw new Exception();
                                        }
                                        resps[0] = response;
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    public void accept(Throwable throwable) throws Exception {
                                        // An ApiException code is copied into slot 0, but the
                                        // error still propagates, so concat stops here and the
                                        // subscriber's onError decides the result.
                                        if (throwable instanceof ApiException) {
                                            BaseResponse resp0 = new BaseResponse<Object>();
                                            resp0.setCode(((ApiException) throwable).code);
                                            resps[0] = resp0;
                                        }

                                    }
                                });
            }
        }

        // 用户可使用的服务
        Observable task1 =
                requestClient
                        .execute(
                                new HttpRequest
                                        .RequestBuilder()
                                        .setRequestType(1)
                                        .setHostType(1)
                                        .setUrlId(R.string.get_service_authority)
                                        .setUrlParams(new String[] {
                                                String.valueOf(UserPrefs.getPid2()),
                                                String.valueOf(serviceType)})
                                        .setResponseType(3))
                        .doOnNext(new Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse response) throws Exception {

                                // Same handling as the device request: a null response becomes an
                                // error, and any other response is recorded in slot 1.
                                if (response == null) {
                                    throw new Exception();
                                }

                                resps[1] = response;
                            }
                        }).doOnError(new Consumer<Throwable>() {
                            public void accept(Throwable throwable) throws Exception {

                                // The code is recorded in slot 1, but the error continues to
                                // onError, so onComplete never runs for this call.
                                if (throwable instanceof ApiException) {
                                    BaseResponse resp1 = new BaseResponse<Object>();
                                    resp1.setCode(((ApiException) throwable).code);
                                    resps[1] = resp1;
                                }
                            }
                        });
        // concat subscribes to task1 only after task0 completes, so a failed device check means
        // the service request is never sent; all results are delivered on the main thread.
        Observable.concat(task0, task1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onResponse((BaseResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {

                            // With no network, every error falls through to STATUS_FAILED with the
                            // exception message; otherwise server codes are mapped below.
                            if (AppSession.NetworkState.NETWORK_NO != AppSession.getNetworkState()) {

                                if (e instanceof ApiException) {
                                    ApiException ex = (ApiException) e;
                                    // Code 1002 maps to an account restriction, and codes 2001 and
                                    // 2002 map to an unauthorized device, whichever request raised
                                    // them.
                                    if (ex.getCode() == 1002) {
                                        listener.onAuthority(
                                                STATUS_ACCOUNT_RESTRICTED,
                                                VitaPhoneApplication.getVitaInstance()
                                                        .getApplicationContext()
                                                        .getString(
                                                                R.string.your_account_cannot_use_the_service_yet));
                                        return;
                                    } else if (ex.getCode() == 2001
                                            || ex.getCode() == 2002) {
                                        listener.onAuthority(
                                                STATUS_DEVICE_NOT_AUTHORIZED,
                                                VitaPhoneApplication.getVitaInstance()
                                                        .getApplicationContext()
                                                        .getString(
                                                                R.string.your_device_is_not_authorized));
                                        return;
                                    }
                                }
                            }

                            // Any other failure, such as another ApiException code or an error
                            // that is not an ApiException, is passed on with its raw message.
                            listener.onAuthority(STATUS_FAILED, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener == null) {
                            return;
                        }
                        // Both codes start at -1, so a missing response cannot match any branch
                        // below.
                        int[] ecgStatuses = new int[] {-1, -1};
                        for (int i = 0; i < resps.length; i++) {
                            if (resps[i] != null) {
                                ecgStatuses[i] = resps[i].getCode();
                            }
                        }

                        Context appContext = VitaPhoneApplication.getVitaInstance()
                                .getApplicationContext();
                        // Example: codes 0 and 0 give STATUS_OK; 2002 in slot 0 gives
                        // STATUS_DEVICE_NOT_AUTHORIZED whatever slot 1 holds; 0 and 1002 give
                        // STATUS_ACCOUNT_RESTRICTED; 0 and -1 reach the final branch.
                        if (ecgStatuses[0] == 0
                                && ecgStatuses[1] == 0) {
                            listener.onAuthority(STATUS_OK, "");
                        } else if (ecgStatuses[0] == 2002) {
                            listener.onAuthority(
                                    STATUS_DEVICE_NOT_AUTHORIZED,
                                    appContext
                                            .getString(R.string.your_device_do_not_support_the_service_yet));
                        } else if (ecgStatuses[0] == 0
                                && ecgStatuses[1] == 1002) {
                            listener.onAuthority(STATUS_ACCOUNT_RESTRICTED,
                                    appContext.getString(R.string.your_account_cannot_use_the_service_yet));
                        } else if (ecgStatuses[0] == 2002
                                && ecgStatuses[1] == 1002) {
                            listener.onAuthority(STATUS_SERVICE_RESTRICTED,
                                    appContext.getString(R.string.you_cannot_use_the_service_yet));
                        } else {
                            listener.onAuthority(STATUS_FAILED,
                                    appContext.getString(R.string.get_authority_failed));
                        }
                    }

                    // Each response is already stored by the doOnNext callbacks, so nothing is
                    // done per item here.
                    public void onResponse(BaseResponse response) {}

                    @Override
                    public void onSubscribe(Disposable disposable) {}
                });

    }

    /**
     * The field is read only when a result arrives, so replacing the listener before completion
     * redirects the pending result.
     */
    public void setListener(AuthorityListener listener) {
        this.listener = listener;
    }
}
