/*
 * Loads composite-report data through the API and pushes the results to the view. There are two
 * list loads: a paged one and a single ranged one. There are two detail loads: one also builds PDF
 * fields, the other builds only the table. Each load first shows its own loading state, then
 * subscribes with delivery on the Android main thread. A response with code 0 and usable data is
 * parsed and shown; any other response, or a parse exception, goes to the matching error callback.
 * The paged load keeps requestTime between calls as the fixed end of its queried range.
 */
package com.draralor.vitaphone.activity.report.composite;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.ComposiveReportBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.ErrorMessageHelper;
import com.bravitec.frame.base.BasePresenter;
import com.bravitec.frame.base.scope.ActivityScope;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.util.JsonUtils;
import com.pelveno.PdfDataBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class CompositeReportPresenter extends BasePresenter<CompositeReportContract.CompositeReportApi,
        CompositeReportContract.CompositeReportView> {
    final static String TAG = "CompositeReportPresenter";
    /**
     * End of the paged query range, in milliseconds. It is set only when loadPagedReports runs
     * with connectionId 1 and is reused by later pages. It stays 0 until the first such call.
     */
    private long requestTime;

    /**
     * Field initializers run after the BasePresenter constructor, so this reads the inherited view
     * field at that point. The result of view.get() is captured once and used by every callback
     * below.
     */
    private CompositeReportContract.CompositeReportView reportView = view.get();

    @Inject
    public CompositeReportPresenter(CompositeReportContract.CompositeReportApi api,
                                    CompositeReportContract.CompositeReportView view) {
        super(api, view);
    }


    /**
     * Loads one page of composite reports from time 0 up to requestTime and reports it to the view
     * together with connectionId. Example: a call with connectionId 1 at 1,700,000,000,000 ms
     * fixes requestTime there. A later call with connectionId 2 and pageNo 2 queries the same
     * range, so records added in between do not shift the pages.
     */
    public void loadPagedReports(long userId, int pageNo, int pageSize, final int connectionId) {
        // connectionId 为 1 时重新记录查询截止时间
        if (connectionId == 1) {
            requestTime = System.currentTimeMillis();
        }

        // When no view was captured, the loading call is skipped.
        if (reportView != null) {
            reportView.showListLoading();
        }
        // With no model, no request is made.
        if (model != null) {
            model.getCompositeDataList(userId, 0, requestTime,
                    pageNo, pageSize, connectionId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse value) {
                            // Each emitted response is handled by the local handleResponse below;
                            // onComplete does nothing further.
                            handleResponse(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stream errors show a fixed retry message from resources, passed
                            // along with this load's connectionId.
                            reportView.showListError(VitaPhoneApplication.getVitaInstance().getString(R.string.pull_error_retry),
                                    connectionId);
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(BaseResponse response) {
                            // Only code 0 counts as success. Any other code is turned into a
                            // message by ErrorMessageHelper.
                            if (response != null && response.getCode() == 0) {
                                // Data that is null, or whose text is "{}" in any letter case, is
                                // shown as an empty page rather than an error.
                                if (response.getData() != null && !"{}".equalsIgnoreCase(response.getData().toString())) {
                                    try {
                                        // Round-trips the data through JSON text to get a typed
                                        // list. A null result becomes an empty list, and any
                                        // exception goes to the catch below.
                                        List<ComposiveReportBean> beans = JsonUtils.fromJsonList(JsonUtils
                                                .toJson(response.getData()), ComposiveReportBean.class);
                                        if (beans == null) {
                                            beans = new ArrayList<>();
                                        }
                                        reportView.showPagedReportList(beans, connectionId);

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        // Parsing runs only when the code was 0, so the helper is
                                        // called with code 0 here.
                                        reportView.showListError(ErrorMessageHelper.getErrorMessage(response.getCode(), null),
                                                connectionId);
                                    }
                                } else {

                                    // An empty page is still delivered through the success
                                    // callback, so the view can end its loading state for that
                                    // connectionId.
                                    reportView.showPagedReportList(new ArrayList<ComposiveReportBean>(), connectionId);
                                }
                            } else {

                                reportView.showListError(ErrorMessageHelper.getErrorMessage(response.getCode(), null),
                                        connectionId);
                            }
                        }
                    });
        }
    }

    /**
     * Loads all composite reports in the given range in one request: page 0, page size 99 and
     * connectionId 0. It does not read or change requestTime.
     */
    public void loadReports(long userId, long totalStartTime, long totalEndTime) {
        if (reportView != null) {
            reportView.showDataLoading();
        }
        if (model != null) {
            model.getCompositeDataList(userId, totalStartTime, totalEndTime,
                    0, 99, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse value) {
                            handleResponse(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any stream error shows the generic load-failure message from
                            // resources.
                            reportView.showLoadError(VitaPhoneApplication.getVitaInstance().getString(R.string.load_fail));
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(BaseResponse response) {
                            if (response != null && response.getCode() == 0) {
                                // Unlike the paged load, only null data is treated as empty here;
                                // a "{}" value goes on to parsing.
                                if (response.getData() == null) {

                                    reportView.showReportList(new ArrayList<ComposiveReportBean>());
                                } else {
                                    try {
                                        List<ComposiveReportBean> beans = JsonUtils.fromJsonList(JsonUtils
                                                .toJson(response.getData()), ComposiveReportBean.class);
                                        // A null parse result is shown as an empty list rather
                                        // than an error.
                                        if (beans == null) {
                                            beans = new ArrayList<>();
                                        }
                                        reportView.showReportList(beans);

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        // Reached only after code 0, so the message comes from
                                        // ErrorMessageHelper with code 0.
                                        reportView.showLoadError(ErrorMessageHelper.getErrorMessage(response.getCode(), null));
                                    }
                                }
                            } else {

                                reportView.showLoadError(ErrorMessageHelper.getErrorMessage(response.getCode(), null));
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the detail for one composite group. On success it gives the view the data table, the
     * measurement summary and the PDF fields, all parsed from the same response object.
     */
    public void loadDynamicReport(long userId, long totalStartTime, long totalEndTime) {
        if (reportView != null) {
            reportView.showDynamicLoading();
        }
        if (model != null) {
            model.getCompositeDetail(userId, totalStartTime, totalEndTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse value) {
                            handleResponse(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stream errors show the generic load-failure message, not a
                            // code-based one.
                            reportView.showDynamicReportError(VitaPhoneApplication.getVitaInstance().getString(R.string.load_fail));
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(BaseResponse response) {
                            // Data must be present as well as code 0. A null data object is
                            // reported as an error, not as an empty report.
                            if (response != null && response.getCode() == 0
                                    && response.getData() != null) {
                                try {
                                    // The response data is cast to a fastjson JSONObject, and its
                                    // dataTable entry is parsed as a list of
                                    // DynamicDetailDateTable. A failed cast or parse is caught
                                    // below and shown as an error.
                                    List<DynamicDetailDateTable> list = JsonUtils.fromJsonList(JsonUtils
                                            .toJson(((com.alibaba.fastjson.JSONObject) response.getData()).get("dataTable")), DynamicDetailDateTable.class);
                                    DynamicMeasureTable measureTable = parseMeasureTable
                                            ((com.alibaba.fastjson.JSONObject) response.getData());
                                    PdfDataBean pdfData = parsePdfData
                                            ((com.alibaba.fastjson.JSONObject) response.getData());
                                    // All three parts are built before the view is called. If any
                                    // of them fails, the view gets only the error and never a
                                    // partial report.
                                    reportView.showDynamicReport(list, measureTable, pdfData);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    reportView.showDynamicReportError(ErrorMessageHelper.getErrorMessage(response.getCode(), null));
                                }
                            } else {

                                // Covers a non-zero code and a null data object alike, both
                                // through ErrorMessageHelper.
                                reportView.showDynamicReportError(ErrorMessageHelper.getErrorMessage(response.getCode(), null));
                            }
                        }
                    });
        }
    }

    /**
     * Sends the same request as loadDynamicReport, but shows the PDF loading state and delivers
     * only the table and measurement summary; it skips parsePdfData.
     */
    public void loadDynamicTable(long userId, long totalStartTime, long totalEndTime) {
        if (reportView != null) {
            reportView.showPdfLoading();
        }
        if (model != null) {
            model.getCompositeDetail(userId, totalStartTime, totalEndTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse value) {
                            handleResponse(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            reportView.showDynamicTableError(VitaPhoneApplication.getVitaInstance().getString(R.string.load_fail));
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(BaseResponse response) {
                            if (response != null && response.getCode() == 0
                                    && response.getData() != null) {
                                try {
                                    List<DynamicDetailDateTable> list = JsonUtils.fromJsonList(JsonUtils
                                            .toJson(((com.alibaba.fastjson.JSONObject) response.getData()).get("dataTable")), DynamicDetailDateTable.class);
                                    DynamicMeasureTable measureTable = parseMeasureTable
                                            ((com.alibaba.fastjson.JSONObject) response.getData());
                                    // Called only after both the table and the summary were parsed
                                    // without an exception.
                                    reportView.showDynamicTable(list, measureTable);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    // Reached only after code 0, so the message comes from
                                    // ErrorMessageHelper with code 0.
                                    reportView.showDynamicTableError(ErrorMessageHelper.getErrorMessage(response.getCode(), null));
                                }


                            } else {

                                reportView.showDynamicTableError(ErrorMessageHelper.getErrorMessage(response.getCode(), null));
                            }
                        }
                    });
        }
    }


    /**
     * Builds the measurement summary from the first trendDatas entry and the top-level msts and
     * mets times, then adds device info and a reading time. Day and night periods are always
     * 7:00-22:00 and 22:00-7:00. If trendDatas is missing, null or empty, both intervals are 0,
     * and the type, number and start and stop times are not set.
     */
    private DynamicMeasureTable parseMeasureTable(com.alibaba.fastjson.JSONObject data) {
        DynamicMeasureTable measureTable = new DynamicMeasureTable();
        if (data.containsKey("trendDatas")) {
            // A trendDatas value that is not a JSONArray throws ClassCastException, which the
            // calling load's catch turns into an error callback.
            com.alibaba.fastjson.JSONArray trendDatas = (com.alibaba.fastjson.JSONArray) data.get("trendDatas");
            if (trendDatas == null || trendDatas.size() <= 0) {
                measureTable.setDperiod("7:00-22:00");
                measureTable.setNperiod("22:00-7:00");
                measureTable.setDinterval(0);
                measureTable.setNinterval(0);
            } else {
                // Only the first trend entry is read; any further entries are ignored.
                com.alibaba.fastjson.JSONObject trendData = (com.alibaba.fastjson.JSONObject) trendDatas.getJSONObject(0);
                measureTable.setDperiod("7:00-22:00");
                // fastjson getIntValue gives 0 for a missing key, so an absent dinterval,
                // ninterval or mtype reads as 0.
                measureTable.setDinterval(trendData.getIntValue("dinterval"));
                measureTable.setNperiod("22:00-7:00");
                measureTable.setNinterval(trendData.getIntValue("ninterval"));
                measureTable.setMeasureType(trendData.getIntValue("mtype"));
                measureTable.setMeaNumber(trendData.getString("dyntag"));
                // msts and mets come from the top-level data, not from the trend entry. Both are
                // parsed with the pattern yyyy/MM/dd HH:mm:ss.
                measureTable.setStartTime(DateUtils.parseMillis(data.getString("msts"), "yyyy/MM/dd HH:mm:ss"));
                measureTable.setStopTime(DateUtils.parseMillis(data.getString("mets"), "yyyy/MM/dd HH:mm:ss"));
            }
        } else {
            measureTable.setDperiod("7:00-22:00");
            measureTable.setNperiod("22:00-7:00");
            measureTable.setDinterval(0);
            measureTable.setNinterval(0);
        }

        // Only the hour and second are set, so the date, minutes and milliseconds keep the current
        // clock values. At 14:35:12.345 today, the stored time is today at 07:35:00.345.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.SECOND, 0);
        // The device serial number and firmware come from the DeviceInfo singleton, not from the
        // response.
        measureTable.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
        measureTable.setFirmware(DeviceInfo.getInstance().getVersion());
        // Stored as the millisecond value in decimal text.
        measureTable.setGetTime(calendar.getTimeInMillis() + "");
        return measureTable;
    }

    /**
     * Copies top-level response fields into a PdfDataBean as strings. Blood-pressure pairs are
     * joined as systolic/diastolic; for example, aveSys "128" and aveDia "82" give "128/82".
     * fastjson getString returns null for a missing key, and Java concatenation prints that as
     * "null". The highest and lowest diastolic values go into maxSysEts and minSysEts.
     */
    private PdfDataBean parsePdfData(com.alibaba.fastjson.JSONObject data) {
        PdfDataBean bean = new PdfDataBean();
        bean.validDataCount = data.getString("validCount");
        bean.startTime = data.getString("msts");
        bean.stopTime = data.getString("mets");
        bean.aveNibp = data.getString("aveSys") + "/" + data.getString("aveDia");
        bean.hour24AveHr = data.getString("aveHr");

        bean.maxSysSts = data.getString("sysHighest");
        bean.maxSysStsTime = data.getString("sysHighestTime");
        bean.maxSysEts = data.getString("diaHighest");
        bean.maxSysEtsTime = data.getString("diaHighestTime");
        bean.minSysSts = data.getString("sysLowest");
        bean.minSysStsTime = data.getString("sysLowestTime");
        bean.minSysEts = data.getString("diaLowest");
        bean.minSysEtsTime = data.getString("diaLowestTime");
        bean.morningNibp = data.getString("sysMorning") + "/" + data.getString("diaMorning");
        bean.morningHr = data.getString("hrMorning");
        bean.getUpTime = data.getString("wakeupTime");

        bean.nightAveNibp = data.getString("sysNight") + "/" + data.getString("diaNight");
        bean.nightAveHr = data.getString("hrNight");
        bean.nightSysLoad = data.getString("sysLoadNight");
        bean.nightDiaLoad = data.getString("diaLoadNight");

        bean.dayAveNibp = data.getString("sysDayTime") + "/" + data.getString("diaDayTime");
        bean.dayAveHr = data.getString("hrDayTime");
        bean.daySysLoad = data.getString("sysLoadDayTime");
        bean.dayDiaLoad = data.getString("diaLoadDayTime");
        bean.sysNightDecRate = data.getString("dayNightRateSys");
        bean.diaNightDecRate = data.getString("dayNightRateDia");
        bean.hour24Sys = data.getString("sys24HoursRate");
        bean.hour24SysSD = data.getString("sys24HoursSd");
        bean.hour24Dia = data.getString("dia24HoursRate");
        bean.hour24DiaSD = data.getString("dia24HoursSd");

        bean.daySys = data.getString("sysDayTimeRate");
        bean.daySysSD = data.getString("sysDayTimeSd");
        bean.dayDia = data.getString("diaDayTimeRate");
        bean.dayDiaSD = data.getString("diaDayTimeSd");

        bean.nightSys = data.getString("sysNightRate");
        bean.nightSysSD = data.getString("sysNightSd");
        bean.nightDia = data.getString("diaNightRate");
        bean.nightDiaSD = data.getString("diaNightSd");

        // Heart-rate block: average, maximum and minimum for the whole period, then daytime and
        // night. The averages are read again from the same keys as above.
        bean.hour24AveHr = data.getString("aveHr");
        bean.hour24MaxHr = data.getString("maxHrAll");
        bean.hour24minHr = data.getString("minHrAll");

        bean.dayAveHr = data.getString("hrDayTime");
        bean.dayMaxHr = data.getString("maxHrDayTime");
        bean.dayMinHr = data.getString("minHrDayTime");

        bean.nightAveHr = data.getString("hrNight");
        bean.nightMaxHr = data.getString("maxHrNight");
        bean.nightMinHr = data.getString("minHrNight");

        // Replaces the wakeupTime value read earlier, so every bean carries 07:00 as its get-up
        // time.
        bean.getUpTime = "07:00";


        return bean;
    }
}
