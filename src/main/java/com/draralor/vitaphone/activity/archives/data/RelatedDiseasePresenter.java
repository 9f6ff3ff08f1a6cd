/*
 * Loads and saves a user's related-disease record together with its assist-check data, and keeps
 * both between the two steps. loadRelatedDisease runs the record request and the assist-check load
 * concurrently, stores the parsed record and takes the assist-check bean from AssistCheckHolder.
 * It then builds view models from them for a RelatedLoadCallback. saveRelatedDisease writes
 * durations and other-disease text from those models back into the stored record, validates it,
 * then posts it and saves the assist check concurrently. A save relies on a completed load,
 * because fillIndicators writes into the stored record.
 */
package com.draralor.vitaphone.activity.archives.data;

import android.databinding.ObservableField;
import android.text.TextUtils;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.archives.casebook.AgeFields;
import com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel;
import com.draralor.vitaphone.activity.archives.casebook.IntegerObservableHolder;
import com.draralor.vitaphone.activity.archives.casebook.StatusTextLink;
import com.draralor.vitaphone.activity.archives.casebook.StringPairHolder;
import com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;
import com.draralor.vitaphone.bean.healthprofile.AssistCheckBean;
import com.draralor.vitaphone.bean.healthprofile.RelatedDiseaseBean;
import com.draralor.vitaphone.sync.AssistCheckHolder;
import com.draralor.vitaphone.util.GsonUtils;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the contract lets its nested callback interfaces be named without qualification.
 */
public class RelatedDiseasePresenter implements RelatedDiseaseContract {

    private RequestObservable netService = BravitecApplication.getInstance().getAppComponent().getRequestObservable();

    /**
     * Written in the record request's doOnNext, before the switch to the main thread, and read on
     * the main thread. It is left unchanged when a response has a non-zero code.
     */
    private RelatedDiseaseBean relatedDisease;
    /**
     * Taken from AssistCheckHolder when a load completes; the save sends it and applyAssistCheck
     * edits it.
     */
    private AssistCheckBean assistCheck;

    /**
     * One repository per presenter handles the assist-check load and save requests.
     */
    private AssistCheckRepository repository = new AssistCheckRepository();

    public void loadRelatedDisease(long userId, final RelatedLoadCallback callback) {
        Observable<BaseResponse> relatedDiseaseTask = netService.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET)
                .setUrlId(R.string.xiangguanjbs1)
                .setTimeout(true)
                .setUrlParams(new String[]{userId + ""})
                .setResponseType(3)
                .setConnectionId(1))
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        // Only code 0 stores data. A null data payload gives an empty record
                        // instead of leaving the field null.
                        if (response.getCode() == 0) {
                            relatedDisease = GsonUtils.fromJson(JsonUtils.toJson(response.getData()), RelatedDiseaseBean.class);
                            if (relatedDisease == null) {
                                relatedDisease = new RelatedDiseaseBean();
                            }
                        }
                    }
                });

        // The items this emits are not used; the assist-check bean is read from AssistCheckHolder
        // once both sources complete.
        Observable<BaseResponse> assistCheckTask = repository.loadAssistCheck(userId);

        // merge subscribes to both sources and completes only after both complete; an error from
        // either skips doOnComplete and goes to doOnError.
        Observable.merge(relatedDiseaseTask, assistCheckTask)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        assistCheck = AssistCheckHolder.getInstance().getAssistCheckBean();
                        // Both must be present. For example, a first load whose record response
                        // had a non-zero code leaves relatedDisease null and reports onError.
                        if (relatedDisease != null && assistCheck != null) {
                            notifyLoaded(relatedDisease, assistCheck, callback);
                        } else {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onError();
                }
            }
        }).onErrorResumeNext(Observable.<BaseResponse>empty()).subscribeOn(Schedulers.io()
        )
                .subscribe();
    }

    /**
     * Must follow a load that set relatedDisease. The models are copied into the record first,
     * then the record is validated and flattened, and a failure in either step is reported before
     * any request is built. Non-numeric duration, sys, dia or alcohol_additional text makes
     * parseInt or parseFloat throw out of this method.
     */
    public void saveRelatedDisease(long userId, IntegerObservableHolder smokingModel,
                                   StatusTextLink drinkingModel,
                                   ValueBoundsBinding bloodPressureModel,
                                   DecimalInputViewModel assistCheckModel,
                                   TnbDiseaseViewModel diabetesModel,
                                   List<AgeFields> comorbidityModels,
                                   List<StringPairHolder> otherDiseaseModels,
                                   final RelatedSaveCallback callback) {

        fillIndicators(bloodPressureModel, assistCheckModel, diabetesModel, comorbidityModels, otherDiseaseModels);
        int msgId = validateRelated(relatedDisease);
        if (msgId != -1) {
            if (callback != null) {
                callback.onFail(msgId);
            }
            return;
        }

        HashMap<String, String> relatedMap = null;
        try {
            relatedMap = toParamMap(relatedDisease);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(R.string.save_fail);
            }
            return;
        }

        // success flag of the related disease upload
        final boolean[] results = new boolean[1];

        Observable<BaseResponse> relatedDiseaseTask = netService.execute(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST)
                .setUrlId(R.string.upload_xiangguan1)
                .setTimeout(true)
                .setUrlParams(new String[]{userId + ""})
                .setParams(relatedMap)
                .setConnectionId(1))
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        // Unlike the load handler, this flag needs both a non-null response and
                        // code 0.
                        if (response != null && response.getCode() == 0) {
                            results[0] = true;
                        }
                    }
                });

        // Sends the stored assist-check bean, including any edits made through applyAssistCheck.
        Observable<BaseResponse> assistCheckTask = repository.saveAssistCheck(userId, assistCheck);

        Observable.merge(relatedDiseaseTask, assistCheckTask)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Success needs code 0 on the record upload and AssistCheckHolder
                        // reporting isAssistChecked at completion; if either is missing, save_fail
                        // is reported.
                        if (results[0] && AssistCheckHolder.getInstance().isAssistChecked()) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(R.string.save_fail);
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFail(R.string.save_fail);
                        }
                    }
                })
                .onErrorResumeNext(Observable.<BaseResponse>empty())
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * Returns the string resource id of the first failing check, or -1.
     */
    private int validateRelated(RelatedDiseaseBean related) {
        // Drinking status 6 needs a non-zero alcohol_additional, which is parsed as a float.
        if (related.alcohol.get() == 6
                && (TextUtils.isEmpty(related.alcohol_additional.get())
                || Float.parseFloat(related.alcohol_additional.get()) == 0)) {
            return R.string.stop_druk_time_can_not_null;
        }

        // Empty values count as 0: sys "" with dia "80" fails because 0 < 80, while both empty
        // pass and equal values pass.
        if (parseFloatOrZero(related.sys) < parseFloatOrZero(related.dia)) {
            return R.string.sys_cannot_be_less_than_dia;
        }

        return -1;
    }

    /**
     * Writes computed fields into the stored record. comorbidityModels needs at least four
     * entries, read by index in the order notifyLoaded builds them.
     */
    private void fillIndicators(ValueBoundsBinding bloodPressureModel,
                                DecimalInputViewModel assistCheckModel,
                                TnbDiseaseViewModel diabetesModel,
                                List<AgeFields> comorbidityModels,
                                List<StringPairHolder> otherDiseaseModels) {

        // Each model's years and months become a single month count on the matching duration field
        // of the record.
        relatedDisease.xybc.set(combineMonths(bloodPressureModel.ageFields.durationYear,
                bloodPressureModel.ageFields.durationMonth));

        relatedDisease.xzbc.set(combineMonths(assistCheckModel.bean.durationYear,
                assistCheckModel.bean.durationMonth));

        relatedDisease.tnbbc.set(combineMonths(diabetesModel.disease.durationYear,
                diabetesModel.disease.durationMonth));

        relatedDisease.gxbbc.set(combineMonths(comorbidityModels.get(0).durationYear,
                comorbidityModels.get(0).durationMonth));

        relatedDisease.nczbc.set(combineMonths(comorbidityModels.get(1).durationYear,
                comorbidityModels.get(1).durationMonth));

        relatedDisease.dmyhbc.set(combineMonths(comorbidityModels.get(2).durationYear,
                comorbidityModels.get(2).durationMonth));

        relatedDisease.qtxzbbc.set(combineMonths(comorbidityModels.get(3).durationYear,
                comorbidityModels.get(3).durationMonth));

        // Pairs are joined as first_second and separated by commas; for example, ("a","1") and
        // ("b","2") give "a_1,b_2". A null part appears as "null".
        StringBuilder cyyBuilder = new StringBuilder();
        for (StringPairHolder otherDiseaseModel : otherDiseaseModels) {
            cyyBuilder.append(otherDiseaseModel.first.get() + "_" +otherDiseaseModel.second.get()+",");
        }
        // A non-empty list always leaves at least "_," here, so the trailing comma is always
        // removed; an empty list gives "".
        if (cyyBuilder.length() > 1) {
            cyyBuilder.deleteCharAt(cyyBuilder.length() - 1);
        }
        relatedDisease.cyy.set(cyyBuilder.toString());

    }

    /**
     * Passes the record's own ObservableField instances to the model constructors instead of new
     * fields. Called on the main thread from the load's doOnComplete.
     */
    private void notifyLoaded(RelatedDiseaseBean related, AssistCheckBean assistCheck, RelatedLoadCallback callback) {
        if (callback == null){
            return;
        }
        // clearZero blanks a zero sys or dia in the record itself, because it sets the field it is
        // given.
        ValueBoundsBinding bloodPressureModel = new ValueBoundsBinding(new AgeFields(related.xy, related.xyyy, related.xybc),
                clearZero(related.sys), clearZero(related.dia));

        // The value and unit fields zdgc, dmddgc, gmddgc and gysz are passed in the same order in
        // which applyAssistCheck writes them back.
        DecimalInputViewModel assistCheckModel = new DecimalInputViewModel(new AgeFields(related.xzyc, related.xzyy, related.xzbc),
                assistCheck.zdgc, assistCheck.zdgcu, assistCheck.dmddgc, assistCheck.dmddgcu,
                assistCheck.gmddgc, assistCheck.gmddgcu, assistCheck.gysz, assistCheck.gyszu);

        TnbDiseaseViewModel diabetesModel = new TnbDiseaseViewModel(new AgeFields(related.tnb, related.tnbyy, related.tnbbc), clearZero(related.kfxt));

        // The order gxb, ncz, dmyh, qtxzb must match the indexes 0 to 3 used by fillIndicators.
        List<AgeFields> comorbidityModels = new ArrayList<>();
        comorbidityModels.add(new AgeFields(related.gxb, related.gxbyy, related.gxbbc));
        comorbidityModels.add(new AgeFields(related.ncz, related.nczyy, related.nczbc));
        comorbidityModels.add(new AgeFields(related.dmyh, related.dmyhyy, related.dmyhbc));
        comorbidityModels.add(new AgeFields(related.qtxzb, related.qtxzbyy, related.qtxzbbc));

        IntegerObservableHolder smokingModel = new IntegerObservableHolder(related.smoke);

        StatusTextLink drinkingModel = new StatusTextLink(related.alcohol, clearZero(related.alcohol_additional));

        List<StringPairHolder> otherDiseaseModels = new ArrayList<>();
        // Splits on commas if there are any, otherwise on colons; text with neither is a single
        // entry. Each entry is split on '_', and a missing second part becomes "".
        if (!TextUtils.isEmpty(related.cyy.get())) {
            String[] otherDisease = null;
            if (related.cyy.get().contains(",")){
                otherDisease = related.cyy.get().split(",");
            }else if (related.cyy.get().contains(":")){
                otherDisease = related.cyy.get().split(":");
            }else {
                otherDisease = new String[]{related.cyy.get()};
            }

            if (otherDisease != null) {
                for (String str : otherDisease) {
                    // For example, "a_1" gives ("a","1"), "a" gives ("a",""), and "a_1_2" keeps
                    // only "a" and "1".
                    String[] dateStrSplit = str.split("_");
                    // A lone "_" splits to an empty array, because split drops trailing empty
                    // strings, and that entry is skipped.
                    if (dateStrSplit.length < 1) {
                        continue;
                    }
                    if (dateStrSplit.length < 2){
                        otherDiseaseModels.add(new StringPairHolder(new ObservableField<String>(dateStrSplit[0]), new ObservableField<String>("")));
                    }else {
                        otherDiseaseModels.add(new StringPairHolder(new ObservableField<String>(dateStrSplit[0]), new ObservableField<String>(dateStrSplit[1])));
                    }
                }
            }
        }

        callback.onLoaded(smokingModel, drinkingModel, bloodPressureModel,
                assistCheckModel, diabetesModel, comorbidityModels, otherDiseaseModels, related);

    }

    /**
     * Does nothing until a load has set assistCheck, or when model is null. Copies the four text
     * and flag pairs into the stored bean and puts it back in AssistCheckHolder, where
     * getAssistCheck reads it.
     */
    public void applyAssistCheck(DecimalInputViewModel model) {
        if (assistCheck == null){
            return;
        }

        if (model == null){
            return;
        }

        assistCheck.zdgc.set(model.primaryText.get());
        assistCheck.zdgcu.set(model.primaryFlag.get());

        assistCheck.dmddgc.set(model.secondaryText.get());
        assistCheck.dmddgcu.set(model.secondaryFlag.get());

        assistCheck.gmddgc.set(model.tertiaryText.get());
        assistCheck.gmddgcu.set(model.tertiaryFlag.get());

        assistCheck.gysz.set(model.quaternaryText.get());
        assistCheck.gyszu.set(model.quaternaryFlag.get());

        AssistCheckHolder.getInstance().setAssistCheckBean(assistCheck);
    }

    /**
     * Returns the holder's current bean, which can differ from the stored field if the holder has
     * been set since the load.
     */
    public AssistCheckBean getAssistCheck() {
        return AssistCheckHolder.getInstance().getAssistCheckBean();
    }

    /**
     * Sets the field it is given, so a zero value such as "0.0" is blanked in the record as well
     * as in the returned field. A non-numeric value makes parseFloat throw.
     */
    private ObservableField<String> clearZero(ObservableField<String> model) {

        if (!TextUtils.isEmpty(model.get())
                && Float.parseFloat(model.get()) == 0) {
            model.set("");
        }

        return model;
    }

    /**
     * A null or empty value reads as 0; any other text must parse as a float, or parseFloat
     * throws.
     */
    private float parseFloatOrZero(ObservableField<String> value) {
        if (!TextUtils.isEmpty(value.get())) {
            return Float.parseFloat(value.get());
        }
        return 0;
    }

    // total duration in months from separate years and months inputs
    private Integer combineMonths(ObservableField<String> years, ObservableField<String> months) {
        // For example, years "2" and months "3" give 2*12+3 = 27. An empty input counts as 0, and
        // non-integer text makes parseInt throw.
        int total = 0;
        total += (TextUtils.isEmpty(years.get()) ? 0 : Integer.parseInt(years.get())) * 12;
        total += (TextUtils.isEmpty(months.get()) ? 0 : Integer.parseInt(months.get()));
        return total;
    }

    /**
     * Uses the same flattening as the profile upload: the record is serialized by GsonUtils,
     * parsed as a JSONObject, and each top-level value is turned into a string.
     */
    private HashMap<String, String> toParamMap(RelatedDiseaseBean related) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(GsonUtils.toJson(related));

        List<String> floatFields = Arrays.asList("sys", "dia", "kfxt", "alcohol_additional");
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = String.valueOf(jsonObject.get(key));
            if (floatFields.contains(key)) {
                // An empty sys, dia, kfxt or alcohol_additional is sent as "0", undoing the
                // blanking done by clearZero on load.
                params.put(key, TextUtils.isEmpty(value) ? "0" : value);
            } else {
                params.put(key, value);
            }
        }

        return params;
    }


}
