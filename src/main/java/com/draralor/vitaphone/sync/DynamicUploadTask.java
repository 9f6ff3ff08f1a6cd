/*
 * Uploads one dynamic blood-pressure measurement record in two stages through ApiClient and
 * reports each stage's result code to an optional DynamicUploadCallback. upload() picks the stage
 * from the record's upload type. Type 0 sends the first request. Any other type gathers the
 * record's detail rows, thins them with selectKeyPoints when there are too many, serialises them
 * with Gson and sends the second request. When the first stage succeeds, response() stores the
 * returned content, reloads the record and calls upload() again, so the second stage follows on
 * the same instance. The firstUpload flag, shared by upload() and response(), allows that single
 * chained call.
 */
package com.draralor.vitaphone.sync;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ContinuousDynamicDetailDataImp;
import com.draralor.vitaphone.bean.ContinuousTempDataTable;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.ModelTypeAdapter;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.bravitec.frame.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 🌟 动态血压上传任务类
 * 用于处理血压数据的两次上传
 *
 */
public class DynamicUploadTask implements ResponseCodes {
    // 首次上传标志位
    boolean firstUpload=true;
    

    private static final String TAG = "DynamicUploadTask";
    /**
     * Created with this task as its argument; response() tells this class's requests apart by url
     * id.
     */
    private ApiClient requestHelper;
    /**
     * The record being uploaded. After a first-stage response, response() replaces it with a fresh
     * database copy, so later reads see the stored upload type and content.
     */
    private DynamicMeasureTable measureTable;
    private boolean parsed;

    /**
     * May be null. Every report checks it first, so without a callback the task still uploads but
     * reports nothing.
     */
    private DynamicUploadCallback callback;


    // 上传阈值，表示最多上传的数据条数
    public static final int MAX_UPLOAD_COUNT = 500;

    // 🌟 构造函数
    public DynamicUploadTask(DynamicMeasureTable measure) {
        requestHelper = new ApiClient(this);
        measureTable = measure;//传入的是数据表
        parsed = false;
    }

    /*
    *   🌟 第一次/第二次 上传接口
    * */
    public interface DynamicUploadCallback {
        // type:0 表示第一次上传 type:1 表示第二次上传
        void onUploadResult(int type, int state);
    }

    public void setCallback(DynamicUploadCallback callback) {
        this.callback = callback;
    }




    // 🔄 上传方法
    public void upload() {
        // A null record ends the call with no request and no callback.
        if (measureTable == null){
            return;
        }else {
            // Upload type 0 means the first stage has not been stored yet. response() sets the
            // type to 1 after a first-stage code of 0 or 420.
            if (measureTable.getUplaodType() == 0){
                // 第一次上传
                LogUtils.info(TAG, "\u7b2c\u4e00\u6b21\u4e0a\u4f20  " + measureTable.getMeaNumber());
                requestHelper.uploadDynamicFirst(measureTable);
                // response() reads this flag to decide whether to chain straight into the second
                // stage.
                firstUpload=true;
            }else{
                // 第二次上传
                LogUtils.info(TAG,"\u7b2c\u4e8c\u6b21\u4e0a\u4f20"+measureTable.getMeaNumber());
                // Cleared before any early return below, so a later first-stage response for this
                // instance will not chain another upload.
                firstUpload=false;

                // 没有第一次上传成功的 代表一条废数据
                if (measureTable.getDynId() == 0){
                    // A record with dynId 0 never got an id from the first stage, so the second
                    // stage reports state 420 with type 1 and sends nothing.
                    if(callback != null){
                        callback.onUploadResult(1,420);
                    }
                    return;
                }

                // 不需要解析的数据不上传
                if (!measureTable.isAlwaysParse()){
                    // Records not marked alwaysParse report 9999 and are skipped.
                    if(callback != null){
                        callback.onUploadResult(1,9999);
                    }
                    return;
                }

                //获取上传数据
                String uploadData = null;
                // Measure type 0 sends every detail row as found. Any other type sends at most
                // MAX_UPLOAD_COUNT rows once the list grows past that limit.
                if (measureTable.getMeasureType() == 0){
                    // Rows are looked up by the user pid together with the measure number.
                    List<DynamicDetailDateTable> centralDatas = DynamicDetailDateTable.findItemDataByCount(measureTable.getMeaUserPid(),measureTable.getMeaNumber());

                    // No rows leaves uploadData null, which later stops the upload with state
                    // 10086.
                    if (centralDatas == null || centralDatas.size()<=0){
                        uploadData = null;
                    }else{
                        // Gson uses ModelTypeAdapter, built with Model.class, as its exclusion
                        // strategy while serialising the rows.
                        Gson gson = new GsonBuilder()
                                .setExclusionStrategies(new ModelTypeAdapter(null, Model.class))
                                .create();
                        uploadData = gson.toJson(centralDatas);
                    }

                }else {
                    LogUtils.info(TAG, "\u5df2\u7ecf\u91c7\u6837\u8fc7\uff0c\u6240\u4ee5\u73b0\u5728\u9700\u8981\u91c7\u6837"+measureTable.getMeaNumber()+"   "+measureTable.getDynId());
                    List<DynamicDetailDateTable> centralDatas = DynamicDetailDateTable.findItemDataByCount(measureTable.getMeaUserPid(),measureTable.getMeaNumber());
                    if (centralDatas == null || centralDatas.size()<=0){
                        uploadData = null;
                    }else{
                        Gson gson = new GsonBuilder()
                                .setExclusionStrategies(new ModelTypeAdapter(null, Model.class))
                                .create();
                        // Above 500 rows, selectKeyPoints drops invalid pressure pairs and keeps
                        // 500 points. At 500 or fewer, the rows are sent unfiltered. Because these
                        // are DynamicDetailDateTable rows, selectKeyPoints does not rewrite the
                        // database here.
                        if (centralDatas.size() > MAX_UPLOAD_COUNT){
                            //需要采样

                            uploadData = gson.toJson(selectKeyPoints(centralDatas));

                        }else{
                            uploadData = gson.toJson(centralDatas);
                        }

                    }
                }

                boolean finished = false;
                // The measurement counts as finished when its sync state is 2 or it has been
                // stopped.
                if (measureTable.getSyncState()==2 || measureTable.isMeasureStop()){
                    finished = true;
                }else{
                    finished = false;
                }


                // An unfinished measurement or empty JSON reports 10086 and sends nothing, so the
                // second stage waits for a later call to upload().
                if (finished == false || TextUtils.isEmpty(uploadData)){
                    // 参数错误或数据为空
                    if(callback != null){
                        callback.onUploadResult(1,10086);
                    }

                    return;
                }

                LogUtils.info(TAG,"\u7b2c\u4e8c\u6b21\u4e0a\u4f20\u6570\u636e");

                long dateLong = 0;

                try{
                    // A missing or non-numeric getTime leaves dateLong at 0 and falls through to
                    // the calendar default below.
                    dateLong = Long.parseLong(measureTable.getGetTime());
                }catch (Exception e){
                    e.printStackTrace();
                }



                try{
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(measureTable.getStartTime());
                    calendar.set(Calendar.HOUR_OF_DAY,7);
                    calendar.set(Calendar.MINUTE,0);
                    calendar.set(Calendar.SECOND,0);
                    calendar.set(Calendar.MILLISECOND,0);
                    // The calendar is moved to 07:00 on the start day, and one day is then added.
                    // Example: a start at 21:30 on day D gives nextDay7 = 07:00 on D+1.
                    long nextDay7 = calendar.getTimeInMillis() + 1000 * 60 * 60 * 24;
                    long stopTime = measureTable.getStopTime();//结束测量的时间
                    // A stop after 07:00 on the next day caps dateLong at that time and saves it
                    // as getTime, so later uploads reuse the capped value.
                    if (stopTime > nextDay7){
                        dateLong = nextDay7;
                        measureTable.setGetTime(String.valueOf(nextDay7));
                        measureTable.save();
                    }

                    // With no stored time and no cap, dateLong becomes 07:00 on the start day
                    // itself, because the calendar was never advanced.
                    if (0 == dateLong){
                        dateLong = calendar.getTimeInMillis();
                    }


                }catch(Exception e){
                    e.printStackTrace();
                }
                // finished is always true at this point, since the false case returned above.
                requestHelper.uploadDynamicSecondDetail(measureTable.getMeaUserPid(),measureTable.getDynId(),finished,uploadData,measureTable.getStartTime(),measureTable.getStopTime(),measureTable.getMeasureType(),
                        dateLong, measureTable.getNperiod(),""+measureTable.getNinterval(),measureTable.getDperiod(),""+measureTable.getDinterval());


            }

        }
    }

    /**
     * Keeps only rows whose systolic and diastolic values form a valid pair. When more than
     * MAX_UPLOAD_COUNT of them remain, the list is split into 125 consecutive segments and four
     * points are kept from each. Temperature-table input is also converted, filtered and written
     * back to storage.
     */
    public static <T extends ContinuousDynamicDetailDataImp> ArrayList<DynamicDetailDateTable> selectKeyPoints(List<T> source){
        ArrayList<DynamicDetailDateTable> result = new ArrayList<>();
        ArrayList<DynamicDetailDateTable> target = new ArrayList<>();
        // 1. 边界条件检查
        if (source == null || source.isEmpty()) {
            // Null or empty input returns an empty list and touches no storage.
            return result;
        }
        boolean isTmp = false;
        LogUtils.info(TAG,"\u8fc7\u6ee4\u524d\uff0c\u91c7\u6837\u524d size:"+source.size());
        // Only the first element decides how the whole list is read. If it is neither type, target
        // stays empty and the result is empty.
        if (source.get(0) instanceof DynamicDetailDateTable){
            isTmp = false;
            for (DynamicDetailDateTable vital:(ArrayList<DynamicDetailDateTable>)source) {
                if (vital != null){
                    if (ValueFormatter.isPressurePairValid(vital.getSys(),vital.getDia())){
                        target.add(vital);
                    }
                }
            }
        }else if (source.get(0) instanceof ContinuousTempDataTable){
            isTmp = true;
            for (ContinuousTempDataTable vital:(ArrayList<ContinuousTempDataTable>)source) {
                if (vital != null){
                    if (ValueFormatter.isPressurePairValid(vital.getSys(),vital.getDia())){
                        // Temperature rows are converted with createFromTempTable, so the result
                        // always holds DynamicDetailDateTable rows.
                        target.add(DynamicDetailDateTable.createFromTempTable(vital));
                    }
                }
            }
        }

        LogUtils.info(TAG,"\u8fc7\u6ee4\u540e\uff0c\u91c7\u6837\u524d size:"+target.size());


        // 2. 核心算法：分段采样，每段取4个关键点
        int sampleNumber = MAX_UPLOAD_COUNT / 4;

        if (target.size() > MAX_UPLOAD_COUNT) {
            result.clear();

            // 如果总数大于500，则进行采样
            int INTERPOLATION = target.size() / sampleNumber;
            // The remainder is spread over the segments through EXTEND. Example: 630 rows gives
            // INTERPOLATION 5 and EXTEND 5/125 = 0.04. Segment 1 covers 0..4, segment 25 covers
            // 120..125 (six rows), and segment 125 covers 624..629, which ends on the last row.
            float EXTEND = (target.size() % sampleNumber) / (sampleNumber * 1.0f);

            List<Integer> list = new ArrayList<>();
            int start, end;

            // 遍历所有采样段
            for (int i = 1; i <= sampleNumber; i++) {
                start = (int) (INTERPOLATION * (i - 1) + Math.floor(EXTEND * (i - 1)));
                end = (int) (INTERPOLATION * i - 1 + Math.floor(EXTEND * i));
                // 如果段内恰好有4个数据点，则全部添加
                if (end - start + 1 == 4) {
                    for (int j = 0; j <= 3; j++) {
                        result.add(target.get(j + start));
                    }
                    continue;
                }

                // 初始化段内关键点索引（-1表示未找到）
                list.clear();
                list.add(start);        // 收缩压最高点，初值为第一个点
                list.add(start + 1);    // 收缩压最低点，初值为第二个点
                list.add(-1);           // 舒张压最高点，-1表示未找到
                list.add(-1);           // 舒张压最低点，-1表示未找到

                // 遍历段内所有点，寻找关键点
                for (int j = start; j <= end; j++) {
                    // 记录收缩压最高点
                    if (target.get(list.get(0)).getSys() < target.get(j).getSys()) {
                        // Slot 0 moves only on a strictly higher systolic value, so ties keep the
                        // earliest index.
                        list.set(0, j);
                    }
                    // 记录收缩压最低点
                    if (target.get(list.get(1)).getSys() > target.get(j).getSys()) {
                        list.set(1, j);
                    }
                }

                // 再次遍历，这次寻找舒张压的关键点
                for (int j = start; j <= end; j++) {
                    // 跳过已找到的点
                    if (j != list.get(0) && j != list.get(1)) {
                        // 如果还没有找到第三个点（舒张压最高），则初始化
                        if (-1 == list.get(2)) {
                            // Slot 2 starts at the first row not already picked for systolic.
                            list.set(2, j);
                        }
                        // 如果还没有找到第四个点（舒张压最低），则初始化为其余未选中的点
                        if (-1 == list.get(3)) {
                            // Slot 3 starts at the first row not in slots 0 to 2, so the diastolic
                            // comparisons always have a real index to read.
                            for (int k = start; k <= end; k++) {
                                if (k != list.get(0) && k != list.get(1) && k != list.get(2)) {
                                    list.set(3, k);
                                    break;
                                }
                            }
                        }

                        // 记录舒张压最高点
                        if (target.get(list.get(2)).getDia() < target.get(j).getDia()) {
                            list.set(2, j);
                        }
                        // 记录舒张压最低点
                        if (target.get(list.get(3)).getDia() > target.get(j).getDia()) {
                            list.set(3, j);
                        }
                    }
                }

                // 对找到的关键点索引进行排序，以保证时间顺序
                Collections.sort(list);

                // 按排好序的索引，将关键数据点添加到结果列表
                for (int j = 0; j < 4; j++) {
                    result.add(target.get(list.get(j)));
                }
            }
        } else {
            // 如果总数不大于500，直接使用全部数据
            result.clear();
            result.addAll(target);
        }

        // Only temperature-table input rewrites storage. The sampled rows pass through
        // applyWaveFilter and then replace the stored detail rows for that measure number in one
        // transaction.
        if (isTmp){
            DynamicFileParser.applyWaveFilter(result);
            LogUtils.info(TAG,"getMaxUploadCountContent  \u4fee\u6539\u6570\u636e\u5e93");
            ActiveAndroid.beginTransaction();
            try {
                String mea = "";
                if (result.size()>0){
                    // The measure number comes from the first sampled row.
                    mea = result.get(0).getMeaNumber();
                }
                DynamicDetailDateTable.deleteAllItemData(mea);
                for (DynamicDetailDateTable vital:result) {
                    vital.save();
                }

                // The source temperature rows are deleted only when the device version is not old
                // and a measure number was found.
                if (!PhoneUtils.isOldVersion(DeviceInfo.getInstance().getVersion()) && !TextUtils.isEmpty(mea)){
                    ContinuousTempDataTable.deleteAllItemData(mea);
                }

                DynamicMeasureTable.updateParseDataState(mea,true);


                // An exception skips this call, so endTransaction in finally ends the transaction
                // without marking it successful.
                ActiveAndroid.setTransactionSuccessful();
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                ActiveAndroid.endTransaction();
            }
        }
        return result;
    }




    // 📱 接口响应方法
    @Override
    public void response(int code, Object data, int urlId, int requestId) {
        // First-stage response: the callback receives the raw code before any state is stored.
        if (urlId == R.string.uplaod_dyn_first) {

            if(callback != null){
                callback.onUploadResult(0,code);
            }

            // 第一次上传响应
            if (code == 0 || code == 420){
                // 保存第一次上传返回的数据，供第二次上传使用
                String content = String.valueOf(data);
                // 更新文件上传状态
                DynamicMeasureTable.updateUploadType(measureTable.getMeaNumber(),1,content,false);
                // The reload can return null, and the chaining check below handles that case.
                measureTable = DynamicMeasureTable.findDateByMeaNumber(measureTable.getMeaNumber());

                // 🌟 首次上传成功后，直接调用第二次上传
                if(firstUpload&& measureTable != null && measureTable.isAlwaysParse()){
                    upload();           // 自调用上传
                    return;
                }
                // Reached when no chaining happens; clearing the flag stops any later first-stage
                // response from chaining.
                firstUpload=false;
            }

        } else if (urlId == R.string.uplaod_dyn_second) {

            if(callback != null){
                callback.onUploadResult(1,code);
            }

            // 第二次上传响应
            LogUtils.info(TAG,"\u7b2c\u4e8c\u6b21\u4e0a\u4f20\u56de\u8c03\uff1a "+measureTable.getMeaNumber()+", "+code+", "+measureTable.getStartTime());
            // Only code 0 marks the record as uploaded. Any other code leaves its upload state
            // unchanged.
            if (code == 0) {
                DynamicMeasureTable.updateUplaodState(measureTable.getMeaNumber(), true);
            }
        }
    }


}
