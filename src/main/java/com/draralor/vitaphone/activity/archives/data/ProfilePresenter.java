/*
 * Loads and saves a user's health profile over HTTP through the shared RequestObservable.
 * loadProfile fetches the general record and pairs it with a ProfileBean built from the
 * application's current UserInfo. It blanks zero weight and bust, then reports both to a
 * GeneralLoadCallback on the main thread. saveProfile validates the ProfileBean, then sends the
 * general fields and the profile fields as two concurrent requests and combines their results
 * before telling a GeneralSaveCallback of success or failure. Zero values blanked on load are sent
 * back as "0" by toParamMap.
 */
package com.draralor.vitaphone.activity.archives.data;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.healthprofile.GeneralBean;
import com.draralor.vitaphone.bean.healthprofile.ProfileBean;
import com.draralor.vitaphone.util.GsonUtils;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.util.SsnUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter implements GeneralCallbacks {

    /**
     * Fetched once from the application component when the presenter is created, so
     * BravitecApplication must already be initialized at construction.
     */
    private RequestObservable netService = BravitecApplication.getInstance().getAppComponent().getRequestObservable();

    /**
     * The user info is read before the request starts, and the response handler uses that snapshot
     * rather than whatever the application holds when the response arrives. callback may be null,
     * in which case nothing is reported.
     */
    public void loadProfile(long userId, GeneralLoadCallback callback) {
        UserInfo userInfo = VitaPhoneApplication.getVitaInstance().getUserInfo();


        // The GET carries userId as its only URL parameter. observeOn delivers onNext and onError
        // on the main thread, so the callback runs there.
        netService.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET)
                .setUrlId(R.string.general_check)
                .setTimeout(true)
                .setUrlParams(new String[]{userId + ""})
                .setResponseType(3)
                .setConnectionId(1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    // The Disposable is not stored here.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so each item is cast to BaseResponse
                        // before handling.
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached from a failed request and also from handleResponse for a
                        // non-zero code or missing user info; each path ends in onLoadFailed with
                        // no detail.
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }


                    // Code 0 is the only success case; any other code, and a null response, go to
                    // onError.
                    private void handleResponse(BaseResponse response) {
                        if (response != null && response.getCode() == 0) {
                            // The data is turned back into JSON and parsed as GeneralBean; a null
                            // result becomes an empty bean, so onLoaded never receives null for
                            // it.
                            GeneralBean generalBean = GsonUtils.fromJson(JsonUtils.toJson(response.getData()),
                                    GeneralBean.class);
                            if (generalBean == null) {
                                generalBean = new GeneralBean();
                            }
                            // The general data is not delivered when no user info is present,
                            // because the profile half is built from UserInfo.
                            if (userInfo == null) {
                                // The code and empty message of this ApiException are not read by
                                // onError, which only calls onLoadFailed.
                                onError(new ApiException(1006, "", null));
                            } else {
                                if (callback != null) {
                                    // Zero weight and bust are blanked on the new bean before the
                                    // view receives it.
                                    ProfileBean profileBean = new ProfileBean(userInfo);
                                    clearZeroFields(profileBean);
                                    callback.onLoaded(generalBean, profileBean);
                                }
                            }
                        } else {
                            onError(new ApiException(1006, "", null));
                        }
                    }

                });


    }

    /**
     * Validation and map building finish before any request is built, so a bad field fails at once
     * with its own message id. callback may be null.
     */
    public void saveProfile(long userId, GeneralBean general, final ProfileBean profile, final GeneralSaveCallback callback) {
        if (general == null || profile == null) {
            if (callback != null) {
                callback.onSaveFailed(R.string.save_fail);
            }
            return;
        }
        // success flags of the general upload and the user info upload
        final boolean[] results = new boolean[2];
        // -1 means every check passed; any other value is the string resource to show.
        int msgId = validateProfile(profile);
        if (msgId != -1) {
            if (callback != null) {
                callback.onSaveFailed(msgId);
            }
            return;
        }

        HashMap<String, String> generalMap = new HashMap<>();
        // Both values are sent as strings built by concatenation, so an object value of null would
        // be sent as "null".
        generalMap.put("highsalt", general.highsalt.get() + "");
        generalMap.put("exercise", general.exercise.get() + "");

        HashMap<String, String> userInfoMap = new HashMap<>();
        try {
            // toParamMap flattens the serialized profile into one string per top-level key.
            userInfoMap = toParamMap(profile);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onSaveFailed(R.string.save_fail);
                return;
            }
        }

        // POST to upload_general with the two general fields; its flag is set when this request
        // emits a response.
        Observable<BaseResponse> generalTask = netService.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST)
                .setUrlId(R.string.upload_general)
                .setTimeout(true).setUrlParams(new String[]{userId + ""})
                .setParams(generalMap)
                .setConnectionId(1))
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        results[0] = true;
                    }
                });
        // PUT to updata_userinfo with the flattened profile fields; its flag is set when it emits
        // a response.
        Observable<BaseResponse> profileTask = netService.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT)
                .setUrlId(R.string.updata_userinfo)
                .setTimeout(true).setUrlParams(new String[]{userId + ""})
                .setParams(userInfoMap)
                .setConnectionId(1))
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        results[1] = true;
                    }
                });


        // merge runs both requests together and completes only after both complete; if either
        // errors, doOnError reports failure and doOnComplete is skipped.
        Observable.merge(generalTask, profileTask)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (callback != null) {
                            // Both flags are needed. For example, if only the general request
                            // emitted, results is {true, false} and the save is reported as
                            // failed.
                            if (results[0] && results[1]) {
                                callback.onSaved();
                            } else {
                                callback.onSaveFailed(R.string.save_fail);
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (callback != null) {
                            callback.onSaveFailed(R.string.save_fail);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }

    /**
     * Checks run in order and the first failure wins: name, weight, bust, then ssn. Returns a
     * string resource id, or -1 when all pass.
     */
    private int validateProfile(ProfileBean profile) {
        // Fails only when both surname and firstname are empty or whitespace; for example, surname
        // " " with firstname "Ann" passes.
        if ((TextUtils.isEmpty(profile.surname.get())
                || TextUtils.isEmpty(profile.surname.get().trim()))
                && (TextUtils.isEmpty(profile.firstname.get())
                || TextUtils.isEmpty(profile.firstname.get().trim()))) {
            return R.string.user_info_name_or_surname_null;
        } else if (!TextUtils.isEmpty(profile.weight.get())) {
            try {
                // Non-numeric weight makes parseFloat throw; the exception is caught below and
                // reported as a weight error.
                if (Float.parseFloat(profile.weight.get()) > 200) {
                    return R.string.weight_should_not_exceed_200kg;
                } else if (profile.weight.get().contains(".")
                        && profile.weight.get().length()
                        - profile.weight.get().indexOf(".") > 2) {
                    // At most one digit may follow the point. For "70.25", length 5 minus index 2
                    // is 3, which fails; "70.5" gives 2 and passes.
                    return R.string.weight_decimal_place_should_not_exceed_1;
                } else if (profile.weight.get().indexOf(".")
                        == profile.weight.get().length() - 1
                        || profile.weight.get().indexOf(".") == 0) {
                    // Float.parseFloat accepts "70." and ".5", so a point at either end has to be
                    // rejected explicitly.
                    return R.string.user_info_weight_error;
                }
            } catch (Exception e) {
                return R.string.user_info_weight_error;
            }
        }

        if (!TextUtils.isEmpty(profile.bust.get())) {
            try {
                // Bust over 250 fails. Unlike weight, a non-numeric bust is reported with the
                // generic save_fail message.
                if (Float.parseFloat(profile.bust.get()) > 250) {
                    return R.string.waist_should_not_exceed_200kg;
                }
            } catch (NumberFormatException e) {
                return R.string.save_fail;
            }
        }

        String ssnStr = "";
        if (!TextUtils.isEmpty(ssnStr)) {
            if (TextUtils.isEmpty(profile.ssn.get())
                    || !profile.ssn.get().equalsIgnoreCase(SsnUtils.getValidSsn(profile.ssn.get()))) {
                return R.string.user_info_ssn_error;
            }

        } else if (!TextUtils.isEmpty(profile.ssn.get())
                && !profile.ssn.get().equalsIgnoreCase(SsnUtils.getValidSsn(profile.ssn.get()))) {
            // Reached when a non-empty ssn differs, ignoring case, from what SsnUtils.getValidSsn
            // returns for it; an empty ssn passes.
            return R.string.user_info_ssn_error;
        }

        return -1;
    }

    /**
     * Changes the bean in place, so a weight or bust that parses to zero, such as "0.0", shows as
     * blank. Non-empty values must be numeric, or parseFloat throws.
     */
    private void clearZeroFields(ProfileBean data) {
        if (!TextUtils.isEmpty(data.weight.get())
                && Float.parseFloat(data.weight.get()) == 0) {
            data.weight.set("");
        }

        if (!TextUtils.isEmpty(data.bust.get())
                && Float.parseFloat(data.bust.get()) == 0) {
            data.bust.set("");
        }
    }

    /**
     * Serializes the bean with GsonUtils and parses the result as a JSONObject, then turns each
     * top-level value into a string with String.valueOf; nested objects are sent as their JSON
     * text.
     */
    private HashMap<String, String> toParamMap(ProfileBean profile) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(GsonUtils.toJson(profile));
        List<String> floatFields = Arrays.asList("weight", "bust", "height");
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = String.valueOf(jsonObject.get(key));
            if (floatFields.contains(key)) {
                // An empty weight, bust or height is sent as "0", which reverses the blanking done
                // by clearZeroFields on load.
                params.put(key, TextUtils.isEmpty(value) ? "0" : value);
            } else {
                params.put(key, value);
            }
        }
        return params;
    }

}
