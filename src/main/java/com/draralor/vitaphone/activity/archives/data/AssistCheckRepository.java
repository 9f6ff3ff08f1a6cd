/*
 * Loads and saves a user's auxiliary-check record, keeping the current bean both in the
 * AssistCheckHolder singleton, which acts as a shared cache, and in this repository's assistCheck
 * field. loadAssistCheck reads the holder when it already has a bean; otherwise it fetches over
 * HTTP, blanks zero-valued fields and caches the result. fetchAssistCheck subscribes to that load
 * and hands the holder's bean to a callback. submitAssistCheck PUTs the field's bean as a flat
 * string form, records the outcome in the holder's assistChecked flag and re-caches the bean. The
 * field is filled only by a load, so a load must come before a submit.
 */
package com.draralor.vitaphone.activity.archives.data;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.healthprofile.AssistCheckBean;
import com.draralor.vitaphone.sync.AssistCheckHolder;
import com.draralor.vitaphone.util.GsonUtils;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistCheckRepository implements AssistCheckCallbacks{
    private RequestObservable api;
    private AssistCheckBean assistCheck;

    public AssistCheckRepository() {
        api= BravitecApplication.getInstance().getAppComponent().getRequestObservable();
    }

    /**
     * 从缓存读取辅助检查
     *
     * @return Observable
     */
    private Observable<BaseResponse> loadCachedAssistCheck() {
        // A single empty response is emitted so callers get the same Observable<BaseResponse>
        // shape as the network path; the real data is copied from the holder into the field as a
        // side effect.
        return Observable.just(new BaseResponse())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        assistCheck = AssistCheckHolder.getInstance().getAssistCheckBean();
                    }
                });
    }

    /**
     * 从接口获取辅助检查(读取一次会写入缓存)
     *
     * @param userId 用户id
     * @return Observable
     */
    private Observable<BaseResponse> requestAssistCheck(long userId) {
        return api.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_GET)
                .setUrlId(R.string.fuzhu_check)
                .setTimeout(true)
                .setUrlParams(new String[]{String.valueOf(userId)})
                .setRetryCount(3)
                .setConnectionId(1)
        )
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        // Only code 0 updates the field and the cache; any other code leaves both
                        // unchanged, and fetchAssistCheck then reports whatever the holder already
                        // holds, which may be null.
                        if (baseResponse != null&&baseResponse.getCode()==0) {
                            assistCheck = GsonUtils.fromJson(JsonUtils.toJson(baseResponse.getData()), AssistCheckBean.class);
                            if(assistCheck==null) {
                                assistCheck=new AssistCheckBean();
                            }
                            // Blanking zeros before caching makes a stored 0 show as an empty
                            // field, and toFormMap turns blanks back into "0" on save for most
                            // keys. A non-numeric value makes parseFloat throw inside doOnNext,
                            // which RxJava turns into onError, so fetchAssistCheck reports
                            // onLoadFailed.
                            clearZeroFields(assistCheck);
                            assistCheck.addCallback();
                            setCachedAssistCheck(assistCheck);
                        }
                    }
                });
    }

    /**
     * 读取辅助检查
     *
     * @param userId 用户id
     * @return Observable
     */
    public Observable<BaseResponse> loadAssistCheck(long userId) {
        // Cache first: once any load or save has put a bean in the holder, later loads make no
        // request, even for a different userId.
        return AssistCheckHolder.getInstance().getAssistCheckBean() != null ? loadCachedAssistCheck() : requestAssistCheck(userId);
    }

    /**
     * 获取辅助检查
     *
     * @param userId   用户id
     * @param callback 回调接口
     */
    public void fetchAssistCheck(long userId, final AssistCheckLoadCallback callback) {
        loadAssistCheck(userId).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object t) {
                handleResponse((BaseResponse)t);
            }

            public void handleResponse(BaseResponse baseResponse) {
                if (callback != null) {
                    // onLoaded receives the holder's bean rather than the emitted response, which
                    // is why both load paths end with the holder filled.
                    callback.onLoaded(AssistCheckHolder.getInstance().getAssistCheckBean());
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

    /**
     * 保存辅助检查项到服务器
     *
     * @param userId           用户id
     * @param assistCheckBean
     * @return Observable
     */
    private Observable<BaseResponse> requestSaveAssistCheck(long userId, AssistCheckBean assistCheckBean) {
        HashMap<String, String> formMap = null;
        try {
            formMap = toFormMap(assistCheckBean);
            // The id is removed from the form body because it travels in the URL as the second
            // path parameter.
            formMap.remove("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return api.execute(new HttpRequest.RequestBuilder()
                .setRequestType(HttpRequest.REQUEST_PUT)
                .setUrlId(R.string.upload_xiangguan2_put)
                .setTimeout(true)
                .setUrlParams(new String[]{String.valueOf(userId), assistCheckBean.id.get()})
                .setParams(formMap)
                .setRetryCount(3)
                .setConnectionId(1)
        )
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        // Any non-zero code or error sets assistChecked to false, so other readers
                        // of the holder can tell whether the last save went through.
                        if (baseResponse != null && baseResponse.getCode() == 0) {
                            AssistCheckHolder.getInstance().setAssistChecked(true);
                        } else {
                            AssistCheckHolder.getInstance().setAssistChecked(false);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AssistCheckHolder.getInstance().setAssistChecked(false);
                    }
                });
    }

    /**
     * 保存辅助检查项
     *
     * @param userId           用户id
     * @param assistCheckBean
     * @return Observable
     */
    public Observable<BaseResponse> saveAssistCheck(long userId, AssistCheckBean assistCheckBean) {
        return requestSaveAssistCheck(userId, assistCheckBean);
    }

    /**
     * 保存辅助检查项
     *
     * @param userId   用户id
     * @param callback 回调接口
     */
    public void submitAssistCheck(long userId, final AssistCheckSaveCallback callback) {
        // Saves the assistCheck field rather than a bean passed in, so the record being edited
        // must be the one loadAssistCheck placed there.
        saveAssistCheck(userId, assistCheck).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object t) {
                handleResponse((BaseResponse)t);
            }

            public void handleResponse(BaseResponse baseResponse) {
                if (callback != null) {
                    // onSaved runs for every emitted response, whatever its code; only the
                    // holder's assistChecked flag reflects the code. The bean is re-cached on
                    // success and on failure alike, but only when a callback is given.
                    callback.onSaved();
                    setCachedAssistCheck(assistCheck);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onSaveFailed(R.string.save_fail);
                    setCachedAssistCheck(assistCheck);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private HashMap<String, String> toFormMap(AssistCheckBean data) throws JSONException {
        HashMap<String, String> result = new HashMap<>();
        // Gson serializes the bean to JSON, and each top-level key then becomes a string entry
        // through String.valueOf.
        JSONObject object = new JSONObject(GsonUtils.toJson(data));
        List<String> keyList = Arrays.asList("zdgcu", "dmddgcu", "gmddgcu", "gyszu");
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();

            String value = String.valueOf(object.get(key));
            // For keys outside the four listed, an empty value or a lone "." is sent as "0"; the
            // listed keys pass through unchanged. Example: {"xjg":"", "ns":".", "zdgcu":""} gives
            // xjg=0, ns=0 and an empty zdgcu.
            if (!keyList.contains(key)) {
                if (TextUtils.isEmpty(value) || TextUtils.equals(".", value)) {
                    value = "0";
                }
                result.put(key, value);
            } else {
                result.put(key, value);
            }
        }

        return result;
    }

    private void clearZeroFields(AssistCheckBean data) {
        // Each of the eleven fields is cleared when it parses to zero, so "0", "0.0" and "0.00"
        // all become ""; empty fields are skipped before parsing.
        if (!TextUtils.isEmpty(data.zdgc.get()) && Float.parseFloat(data.zdgc.get()) == 0f) {
            data.zdgc.set("");
        }
        if (!TextUtils.isEmpty(data.dmddgc.get()) && Float.parseFloat(data.dmddgc.get()) == 0f) {
            data.dmddgc.set("");
        }
        if (!TextUtils.isEmpty(data.gmddgc.get()) && Float.parseFloat(data.gmddgc.get()) == 0f) {
            data.gmddgc.set("");
        }
        if (!TextUtils.isEmpty(data.gysz.get()) && Float.parseFloat(data.gysz.get()) == 0f) {
            data.gysz.set("");
        }
        if (!TextUtils.isEmpty(data.xjg.get()) && Float.parseFloat(data.xjg.get()) == 0f) {
            data.xjg.set("");
        }
        if (!TextUtils.isEmpty(data.ns.get()) && Float.parseFloat(data.ns.get()) == 0f) {
            data.ns.set("");
        }
        if (!TextUtils.isEmpty(data.nsd.get()) && Float.parseFloat(data.nsd.get()) == 0f) {
            data.nsd.set("");
        }
        if (!TextUtils.isEmpty(data.xqj.get()) && Float.parseFloat(data.xqj.get()) == 0f) {
            data.xqj.set("");
        }
        if (!TextUtils.isEmpty(data.xqn.get()) && Float.parseFloat(data.xqn.get()) == 0f) {
            data.xqn.set("");
        }
        if (!TextUtils.isEmpty(data.xql.get()) && Float.parseFloat(data.xql.get()) == 0f) {
            data.xql.set("");
        }
        if (!TextUtils.isEmpty(data.xqg.get()) && Float.parseFloat(data.xqg.get()) == 0f) {
            data.xqg.set("");
        }
    }

    /**
     * 缓存辅助检查bean
     *
     * @param assistCheckBean
     */
    public void setCachedAssistCheck(AssistCheckBean assistCheckBean) {
        // Writes through to the shared holder, so anything reading AssistCheckHolder sees this
        // same bean instance.
        AssistCheckHolder.getInstance().setAssistCheckBean(assistCheckBean);
    }

    /**
     * 获取缓存的辅助检查bean
     *
     * @return assistCheckBean
     */
    public AssistCheckBean getCachedAssistCheck() {
        return AssistCheckHolder.getInstance().getAssistCheckBean();
    }
}
