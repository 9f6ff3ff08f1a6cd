/*
 * Loads dynamic measurement records and reports for a view in two ways: ApiClient requests, whose
 * results response() handles by request code, and RxJava Observables built from the local database
 * and an HTTP request. In response(), list downloads become DynamicReportBean lists, detail
 * downloads are split into kept and deleted entries, and deletions call delete(). Every view call
 * is null-checked, so results are dropped after detach(). getDynamicReports merges the database
 * and network sources, and toDynamicReport converts the stored rows.
 */
package com.draralor.vitaphone.presenter;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.DynamicReportBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.model.BaseResponse;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.request.RequestObservable;
import com.bravitec.frame.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DynamicDataPresenter implements ResponseCodes {

    private DynamicDataCallback view;

    /**
     * Built with this presenter as its ResponseCodes receiver.
     */
    private ApiClient requestSender;

    /**
     * Fetched from the application component on the first downloadDynamicReport call and reused
     * after that.
     */
    private RequestObservable httpClient;

    public DynamicDataPresenter(DynamicDataCallback view) {
        this.view = view;
        requestSender = new ApiClient(this);
    }

    public void loadLocalDynamic(String tag) {
        // Both lists are read from the local database on the calling thread and handed to the view
        // in one success call.
        ArrayList<DynamicDetailDateTable> localDate = (ArrayList<DynamicDetailDateTable>) DynamicDetailDateTable.findItemDataByCount(tag, false);
        ArrayList<DynamicDetailDateTable> deleteData = (ArrayList<DynamicDetailDateTable>) DynamicDetailDateTable.findItemDeleteDataByCount(tag);
        if (view != null) {
            view.success(localDate, deleteData);
        }
    }

    public void requestDynamicData(long pid) {
        // Uses a fixed page 0, page size 5000 and isStop -1.
        requestSender.downloadDynamicData(pid, 0, 5000, -1);
    }

    public void requestDynamicPage(long pid, int page, int number, int isStop) {
        requestSender.downloadDynamicData(pid, page, number, isStop);
    }

    public void requestDynamicDetail(long pid, long dynId) {
        requestSender.downloadDynamicDetail(pid, dynId);
    }

    public void deleteDynamicItem(long pid, long dynId, String tag) {
        requestSender.deleteDynamicItem(pid, dynId, tag);
    }

    public void restoreDynamicItem(long pid, long dynId, String tag) {
        requestSender.restoreDynamicItem(pid, dynId, tag);
    }


    /**
     * Presenter 与 view 断开连接
     */
    public void detach() {
        this.view = null;
    }

    /**
     * 将数据库的数据转换成上传信息
     */
    public DynamicReportBean toDynamicReport(DynamicMeasureTable dynamic) {
        // Both period strings are required; a record missing either converts to null.
        String period = dynamic.getDperiod();
        String dynamicPeriod = dynamic.getNperiod();
        if (TextUtils.isEmpty(period) || TextUtils.isEmpty(dynamicPeriod)) {
            return null;
        }

        DynamicReportBean dynamicBean = new DynamicReportBean();
        dynamicBean.setDinterval(String.valueOf(dynamic.getDinterval()));
        dynamicBean.setNinterval(String.valueOf(dynamic.getNinterval()));
        dynamicBean.setNperiod(dynamicPeriod);
        dynamicBean.setDperiod(period);
        dynamicBean.setSts(dynamic.getStartTime());
        dynamicBean.setEts(dynamic.getStopTime());
        dynamicBean.setStatus(dynamic.isMeasureStop() ? 1 : 0);
        // Both parses share one try, so a non-numeric get-up time such as abc also leaves pid
        // unset, while an empty get-up time is skipped and only pid is parsed.
        try {
            if (!TextUtils.isEmpty(dynamic.getGetTime())) {
                dynamicBean.setGetuptime(Long.parseLong(dynamic.getGetTime()));
            }
            dynamicBean.setPid(Long.parseLong(dynamic.getMeaUserPid()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dynamicBean.setDynId(dynamic.getDynId());
        dynamicBean.setDyntag(dynamic.getMeaNumber());
        dynamicBean.setData_source(dynamic.getDataSource());
        dynamicBean.setMeasureType(dynamic.getMeasureType());
        dynamicBean.setCid(dynamic.getCid());
        dynamicBean.setMeasureType(dynamic.getMeasureType());
        dynamicBean.setSyncState(dynamic.getSyncState());
        dynamicBean.setNum(dynamic.getNum());
        // A record with stored firmware keeps its own device name and firmware; otherwise the
        // DeviceInfo singleton's serial number and version are used.
        if (!TextUtils.isEmpty(dynamic.getFirmware())) {
            dynamicBean.setDname(dynamic.getDname());
            dynamicBean.setFirmware(dynamic.getFirmware());
        } else {
            dynamicBean.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
            dynamicBean.setFirmware(DeviceInfo.getInstance().getVersion());
        }
        return dynamicBean;

    }


    /**
     * Emits one list and then completes. The list is the parsed response data, or an empty list
     * when parsing fails, the data is null or the request reports an error, so request errors
     * never reach subscribers as onError.
     */
    public Observable<ArrayList<DynamicReportBean>> downloadDynamicReport(long pid, int page, int number, int isStop) {
        if (httpClient == null) {
            httpClient = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
        }
        return Observable.create(new ObservableOnSubscribe<ArrayList<DynamicReportBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<DynamicReportBean>> emitter) throws Exception {


                // Parameters are pid, page, number and a fixed 2. isStop travels as the request's
                // connection id.
                httpClient.execute(new HttpRequest.RequestBuilder()
                        .setRequestType(HttpRequest.REQUEST_GET)
                        .setUrlId(R.string.download_dynamic_data)
                        .setTimeout(true)
                        .setUrlParams(new Object[]{pid + "", page + "", String.valueOf(number), String.valueOf(2)})
                        .setConnectionId(isStop))
                        .subscribeOn(((io.reactivex.schedulers.Schedulers) null).io())
                        .subscribe(new Observer() {
                            // Starts empty so that onError has an empty list to emit.
                            ArrayList<DynamicReportBean> result = new ArrayList<DynamicReportBean>();

                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            @Override
                            public void onNext(Object baseResponse) {
                                handleResponse((BaseResponse) baseResponse);
                            }

                            public void handleResponse(BaseResponse response) {

                                try {
                                    // A null data field throws on toString, which is caught, so
                                    // the empty list is emitted.
                                    result = JsonUtils.fromJsonList(response.getData().toString(), DynamicReportBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (result == null) {
                                    result = new ArrayList<DynamicReportBean>();
                                }

                                emitter.onNext(result);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                emitter.onNext(result);
                                emitter.onComplete();


                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

        }).subscribeOn(((io.reactivex.schedulers.Schedulers) null).io());


    }

    /**
     * Each stored row passes through toDynamicReport, so rows with an empty period appear as null
     * entries in the emitted list.
     */
    public Observable<ArrayList<DynamicReportBean>> loadDynamicReportFromDb(long pid, int page, int number) {

        return Observable.create(new ObservableOnSubscribe<ArrayList<DynamicReportBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<DynamicReportBean>> emitter) throws Exception {
                ArrayList<DynamicMeasureTable> dynamicDataList = (ArrayList<DynamicMeasureTable>) DynamicMeasureTable.findDynamicFromDB(pid, page, number);

                ArrayList<DynamicReportBean> result = new ArrayList<>();
                for (DynamicMeasureTable dynamicMeasureTable : dynamicDataList) {
                    result.add(toDynamicReport(dynamicMeasureTable));
                }

                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(((io.reactivex.schedulers.Schedulers) null).io());
    }


    /**
     * pid 0 is replaced by the pid of the application's current user info. merge subscribes to
     * both sources, so the subscriber receives two lists, from the database and the network, in
     * whichever order they finish.
     */
    public Observable<ArrayList<DynamicReportBean>> getDynamicReports(long pid, int page, int number, int isStop) {
        if (0 == pid) {
            pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        }
        return Observable.merge(loadDynamicReportFromDb(pid, page, number),
                downloadDynamicReport(pid, page, number, isStop));
    }


    @Override
    public void response(int errorCode, Object result, int requestCode, int callBack) {
        if (requestCode == R.string.download_dynamic_data) {
            if (errorCode == 0) {
                if (view != null) {
                    // A null or empty-string result is reported as no data; a non-empty result is
                    // cast to JSONArray.
                    if (result != null && !TextUtils.isEmpty(result.toString())) {
                        JSONArray dynamicData = (JSONArray) result;
                        view.success(DynamicReportBean.createReport(dynamicData), callBack);
                    } else {
                        view.failed("无测量数据");
                    }
                }
            } else {
                if (view != null) {
                    // Download errors use the two-argument failed with the request code as code,
                    // unlike the detail branch below.
                    view.failed(requestCode, "获取数据失败");
                }
            }
        } else if (requestCode == R.string.download_dynamic_detail) {
            if (errorCode == 0) {
                JSONArray dynamicData = (JSONArray) result;
                List<DynamicDetailDateTable> detailData = DynamicDetailDateTable.createReport(dynamicData);
                if (detailData == null || detailData.size() < 1) {
                    if (view != null) {
                        view.failed("无测量数据");
                    }
                    return;
                }

                ArrayList<DynamicDetailDateTable> data = new ArrayList<DynamicDetailDateTable>();
                ArrayList<DynamicDetailDateTable> deleteData = new ArrayList<DynamicDetailDateTable>();
                for (DynamicDetailDateTable item : detailData) {
                    // Items with isdelete 1 go to the deleted list and every other value to the
                    // kept list; for example flags 0,1,2 give two kept and one deleted.
                    if (item.getIsdelete() == 1) {
                        deleteData.add(item);
                    } else {
                        data.add(item);
                    }
                }
                if (view != null) {
                    view.success(data, deleteData);
                }
            } else {
                if (view != null) {
                    view.failed("获取数据失败");
                }
            }
        } else if (requestCode == R.string.delete_dynamic_item) {
            if (errorCode == 0) {
                if (view != null) {
                    view.delete();
                }
            } else {
                if (view != null) {
                    view.failed("删除数据失败");
                }
            }
        }
    }
}
