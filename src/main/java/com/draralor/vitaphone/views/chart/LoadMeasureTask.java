/*
 * Turns the shared measurement history into chart points for one category on a background thread.
 * onPreExecute, on the UI thread, copies HistoryReportManager's historyList into allBeans.
 * doInBackground keeps the beans whose category equals the task's and turns them into MeasurePoint
 * arrays, and onPostExecute marks that category done. Results go into static fields, so all
 * instances share them and a later task for the same category replaces the arrays of an earlier
 * one.
 */
package com.draralor.vitaphone.views.chart;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draralor.vitaphone.bean.MeasureDataBean;
import com.draralor.vitaphone.sync.HistoryReportManager;

import java.util.List;

/**
 * 异步加载数据
 * 
 */
public class LoadMeasureTask extends AsyncTask<Integer, Integer, String> {

    String userName;

    String category;

    private Context context;

    /**
     * Set to 1 when a temp or nibp task finishes, even when there was no history to read; nothing
     * here sets it back to 0.
     */
    public static int tempDone;

    public static int nibpDone;

    public static int tempLoadCount;

    public static int nibpLoadCount;

    public static MeasurePoint[] tempPoints;

    public static MeasurePoint[] nibpPoints;

    public static int tempCount;

    public static int nibpCount;

    MeasureDataBean[] allBeans;

    MeasureDataBean[] categoryBeans;

    private List<MeasureDataBean> measureList;

    final static String logTag = "LoadMeasureTask";

    public LoadMeasureTask(Context context, String userName, String category) {

        this.userName = userName;
        this.category = category;
        this.context = context;
        categoryBeans = null;
        allBeans = null;
    }

    @Override
    protected void onPreExecute() {
        // The snapshot gives the background pass a fixed set of beans; a null list leaves allBeans
        // null, so load does nothing.
        measureList = HistoryReportManager.getInstance().historyList;
        if (measureList != null) {
            allBeans = new MeasureDataBean[measureList.size()];
            for (int index = 0; index < measureList.size(); index++) {
                MeasureDataBean bean = measureList.get(index);
                allBeans[index] = bean;
            }
        }
        Log.i("async", "开始异步任务");
    }

    @Override
    protected String doInBackground(Integer... params) {
        Log.i("^^^^^^", "loading data");
        load(userName, category);
        return "done";
    }

    protected void onPostExecute(String result) {
        onLoadFinished(result);
    }

    private void load(String userName, String category) {
        if (allBeans != null) {

            splitByCategory(0);
        }
    }

    private void splitByCategory(int kind) {
        // 按测量项归类，测量开始时间
        int categoryCount = 0;

        Log.i("tmp length", "" + allBeans.length);
        // count个别测量项的测量记录
        for (int i = 0; i < allBeans.length; i++) {
            // Both passes need a non-null category on every bean and on the task. The first pass
            // counts matches so the second can fill an array of exactly that size, in history
            // order.
            if (allBeans[i].getCategory().equals(category)) {
                Log.i(LoadMeasureTask.logTag, "username=" + allBeans[i].getUsername() + "category=" + allBeans[i].getCategory());
                categoryCount++;
            }
        }
        categoryBeans = new MeasureDataBean[categoryCount];
        int counter = 0;
        for (int j = 0; j < allBeans.length; j++) {
            if (allBeans[j].getCategory().equals(category)) {
                categoryBeans[counter] = allBeans[j];
                counter++;
            }
        }
        // Categories other than temp and nibp are counted and copied but build no points.
        if (category.equals("temp")) {
            setTempCount(counter);
        }
        else if (category.equals("nibp")) {
            buildNibpPoints(counter);
        }
    }

    private void buildNibpPoints(int count) {
        nibpCount = count;
        nibpPoints = new MeasurePoint[nibpCount];
        for (int i = 0; i < nibpCount; i++) {
            MeasurePoint point = new MeasurePoint();
            point.setAbnormal(categoryBeans[i].isAbnormal());
            point.setTimestamp(categoryBeans[i].getSts().getTimeInMillis());
            // A null field becomes 0; a non-numeric string makes Integer.parseInt throw
            // NumberFormatException, which propagates out of doInBackground.
            point.setDiastolic(categoryBeans[i].getDia() == null ? 0 : Integer.parseInt(categoryBeans[i].getDia()));
            point.setSystolic(categoryBeans[i].getSys() == null ? 0 : Integer.parseInt(categoryBeans[i].getSys()));
            point.setHeartRate(categoryBeans[i].getHeartrate() == null ? 0 : Integer.parseInt(categoryBeans[i].getHeartrate()));

            // Must follow setTimestamp, since it turns the timestamp into the point's
            // CalendarDate.
            point.buildDate();
            nibpPoints[i] = point;
        }

    }

    private void setTempCount(int count) {
        tempCount = count;
        tempPoints = new MeasurePoint[tempCount];
        for (int i = 0; i < tempCount; i++) {
            MeasurePoint point = new MeasurePoint();
            point.setAbnormal(categoryBeans[i].isAbnormal());
            point.setTimestamp(categoryBeans[i].getSts().getTimeInMillis());
            // TrendView plots and scales the temperature from the tertiary value.
            point.setTertiaryValue(categoryBeans[i].getTemp());
            point.buildDate();
            tempPoints[i] = point;
        }
    }

    protected void onLoadFinished(String result) {

        if (category.equals("temp"))
            tempDone = 1;
        else if (category.equals("nibp"))
            nibpDone = 1;
        Log.i("Async", "结束异步任务：" + result);

    }

}
