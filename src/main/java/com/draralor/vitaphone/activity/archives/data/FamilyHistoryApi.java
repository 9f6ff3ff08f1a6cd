/*
 * Calls the family-history endpoints and reports outcomes through FamilyHistoryCallbacks on the
 * Android main thread. loadFamilyHistory GETs the record, maps the response data to a
 * FamilyHistoryBean and passes it to onLoaded. saveFamilyHistory flattens a bean into a string
 * form and POSTs it. Each method subscribes on its own, so callers only supply a callback, and
 * both methods accept a null callback.
 */
package com.draralor.vitaphone.activity.archives.data;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.healthprofile.FamilyHistoryBean;
import com.draralor.vitaphone.util.GsonUtils;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.JsonUtils;

import java.util.Map;

import org.json.JSONException;

public class FamilyHistoryApi {
    private RequestObservable api;

    public FamilyHistoryApi() {
        api = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
    }

    public void loadFamilyHistory(long userId, final FamilyHistoryCallbacks.FamilyHistoryLoadCallback callback) {
        api.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_GET)
                .setUrlId(R.string.family_disease)
                .setTimeout(true)
                .setUrlParams(new String[]{String.valueOf(userId)})
                .setRetryCount(3)
                .setConnectionId(1)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object t) {
                        handleResponse((BaseResponse)t);
                    }

                    public void handleResponse(BaseResponse response) {
                        // A non-zero code is routed into this observer's own onError, so a server
                        // rejection and a transport failure both end in onLoadFailed.
                        if (response != null && response.getCode() == 0) {
                            FamilyHistoryBean fh = GsonUtils.fromJson(JsonUtils.toJson(response.getData()), FamilyHistoryBean.class);
                            // Missing data still counts as a successful load: the callback
                            // receives an empty bean instead of null.
                            if(fh==null){
                                fh=new FamilyHistoryBean();
                            }
                            if (callback != null) {
                                callback.onLoaded(fh);
                            }
                        } else {
                            onError(new ApiException(1006, "", null));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void saveFamilyHistory(long userId, FamilyHistoryBean footerDataModel, final FamilyHistoryCallbacks.FamilyHistorySaveCallback callback) {
        Map<String, String> formMap;
        try {
            // If flattening fails, the callback is told at once and no request is sent.
            formMap = GsonUtils.toMap(footerDataModel);
            // The id entry is dropped from the body; the URL carries only the userId.
            formMap.remove("id");
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onSaveFailed(R.string.save_fail);
            }
            return;
        }

        api.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_POST)
                .setUrlId(R.string.upload_family_disease)
                .setTimeout(true)
                .setUrlParams(new String[]{String.valueOf(userId)})
                .setParams(formMap)
                .setRetryCount(3)
                .setConnectionId(1)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object t) {
                        handleResponse((BaseResponse)t);
                    }

                    public void handleResponse(BaseResponse response) {
                        // Only code 0 counts as saved; every other code, like a transport error,
                        // reaches onSaveFailed with the save_fail string resource as its error
                        // code.
                        if (response != null && response.getCode() == 0) {
                            if (callback != null) {
                                callback.onSaved();
                            }
                        } else {
                            onError(new ApiException(1006, "", null));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onSaveFailed(R.string.save_fail);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
