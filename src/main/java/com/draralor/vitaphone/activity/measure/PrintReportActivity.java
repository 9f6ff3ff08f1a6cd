/*
 * Builds a 24-hour blood-pressure report screen for one measurement session. It reads the shown
 * and deleted readings, splits them into day and night by the session's day period, and computes
 * statistics and loads for each period. It also fills a PdfDataBean and bucket histograms, and
 * hosts four report pages in a ViewPager. onCreate runs init, initView and initValue on the main
 * thread, then initAllData, initBar and initNewValue on an RxJava io thread, and finally checks on
 * the main thread whether a PDF for this session already exists. Results sit in two
 * position-indexed lists that initNewValue reads by index. For the logged-in user's own report,
 * printing renders through PdfHelper, records an UploadFileTable, broadcasts "uploadReport" and
 * opens the file in a viewer.
 */
package com.draralor.vitaphone.activity.measure;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.activeandroid.Model;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.fragment.BarChartFragment;
import com.draralor.vitaphone.activity.measure.fragment.DataSheetFragment;
import com.draralor.vitaphone.activity.measure.fragment.GeneralReportFragment;
import com.draralor.vitaphone.activity.measure.fragment.TrendChartFragment;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.sync.DynamicUploadTask;
import com.draralor.vitaphone.util.ModelTypeAdapter;
import com.draralor.vitaphone.util.NameUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.VitalStats;
import com.draralor.vitaphone.model.InfoModel;
import com.draralor.vitaphone.model.MeasureReport;
import com.draralor.vitaphone.model.VitalSigns;
import com.draralor.vitaphone.views.BarChartBitmap;
import com.draralor.vitaphone.views.BloodPressureTrendChart;
import com.draralor.vitaphone.views.MeasureTrendBitmap;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelveno.PdfDataBean;
import com.pelveno.PdfHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * Listens to its own ViewPager page changes and radio-button checks. The public getters hand out
 * the same list and report objects the activity computes. The computed ones are only filled once
 * the io-thread pass has run, and all of them return null after onDestroy runs recycling.
 */
public class PrintReportActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private final String TAG = PrintReportActivity.class.getSimpleName();

    /**
     * Session start and stop in epoch milliseconds, copied from the session table by initValue and
     * used for the report title, the PDF file name and the morning window.
     */
    private long startTime;
    private long stopTime;
    /**
     * Minutes after midnight of nightStart and nightStop, set by initValue through
     * changeTimeToLong. initAllData compares each reading's minute of day against them to split
     * day from night.
     */
    private long timeStart;
    private long timeStop;
    /**
     * uuid is the logged-in user's aid and account is the reported patient's pid, both kept as
     * strings. calculateValues stamps them on every report and statistic table it builds.
     */
    private String uuid;
    private String account;

    public static final String FRAGMENT_TAB = "TAB";

    protected RadioGroup mRadioGroup;
    protected ViewPager mViewPager;
    RelativeLayout mRePrintRl;
    private RadioButton mQuShiRb, mZhuZhuangRb, mShuJuRb, mZongRb;
    private Timer timer;
    private int currentTab = -1;

    /**
     * Session record taken from the "TABLE" intent extra. Its dperiod, measure type, start, stop
     * and wake time drive the whole report.
     */
    private DynamicMeasureTable dynamicMeasureModeTable;
    /**
     * Readings shown in the report, and those flagged deleted. Both lists feed the valid-rate
     * denominator and both are serialized for upload.
     */
    private List<DynamicDetailDateTable> dynamicMeasureTables;
    private List<DynamicDetailDateTable> deletedDynamicMeasureTables;
    /**
     * Partitions of the shown readings by day period, filled only by initAllData.
     */
    private List<DynamicDetailDateTable> dayMeasureTables;
    private List<DynamicDetailDateTable> nightMeasureTables;
    /**
     * Holds twelve statistic tables after initAllData. Positions 0-3 are 24-hour systolic,
     * diastolic, heart rate and mean; 4-7 are the same for day; 8-11 are the same for night.
     */
    private List<DynamicMeasureStatisticTable> allCalculateTables;
    /**
     * Holds three report tables after initAllData: position 0 is 24-hour, 1 is day and 2 is night.
     */
    private List<DynamicMeasureReportTable> allReportTables;
    /**
     * Filled only by the 24-hour pass of calculateValues, and holding only values above zero.
     * initBar builds the histograms from these three lists.
     */
    private List<Integer> sysData = new ArrayList<>();//测量结束以后收缩压数据集合
    private List<Integer> diaData = new ArrayList<>();//测量结束以后舒张压数据集合
    private List<Integer> hrData = new ArrayList<>();//测量结束以后心率数据集合
    /**
     * The two halves of dperiod: nightStop is the text before the dash and nightStart the text
     * after it. For example, "06:00-22:00" gives "06:00" and "22:00".
     */
    private String nightStop;
    private String nightStart;

    /**
     * A zero from the session table means unset; init then falls back to 07:00 of the session's
     * start day.
     */
    private long getUpTime = 0L; // 起床时间

    /**
     * VitalSigns used as a carrier for day-night comparisons. After initAllData, temperature holds
     * the systolic lossRatio and systolic the diastolic lossRatio. diastolic and pulseRate hold
     * the maximum ratios, and respiration and weight the minimum ratios.
     */
    private VitalSigns calData;
    private MeasureReport allDatas;//打印的数据对象


    /**
     * Relative name of the form "<name>/<report title> - yyyyMMddHHmmss.pdf" under
     * PathUtils.getFullPath(""). checkLoaclPdfExists and printPdf rebuild it the same way.
     */
    private String filename;// 文件名称
    private String filepath;// 文件路径

    private UserInfo userinfo;
    /**
     * True only when the reported user's pid equals the logged-in user's. It gates printing and
     * the reprint control.
     */
    private boolean isSelf;
    /**
     * One InfoModel per shown reading, in list order. It is used for the trend image and returned
     * by getInfoModelList.
     */
    private List<InfoModel> listModels = new ArrayList<>();
    /**
     * Fifteen-bucket percentage histograms built by initBar and drawn into the PDF images.
     */
    private float[] sysRate;
    private float[] diaRate;
    private float[] hrRate;
    /**
     * Only one of the two trend images is created, chosen in initNewValue; onDestroy recycles
     * whichever one is non-null.
     */
    private BloodPressureTrendChart trendBitmap;
    private MeasureTrendBitmap trendContinuousBitmap;
    private BarChartBitmap barBitmap;

    /**
     * Values handed to PdfHelper and to the general report page. It is created in init and filled
     * by initValue and initNewValue.
     */
    private PdfDataBean pdfDataBean;
    GeneralReportFragment generalReportFragment;

    /**
     * Page fragments in tab order: general report, trend, bar chart and data sheet.
     */
    private ArrayList<Fragment> fragments;
    FragmentManager fragmentManager;

    private TextView tv_path;

    /**
     * Upload record built by buildUploadFileTable before each print; savePDF persists and
     * broadcasts it.
     */
    private UploadFileTable tableFile;
    private TextView tvPrintHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_report);
        // The order matters here. init creates pdfDataBean, reads the intent extras and sets
        // userinfo, and initView needs userinfo to decide isSelf. initValue writes into
        // pdfDataBean and sets the day-period minutes that initAllData uses.
        init();
        initView();
        initValue();
        String wait = getString(R.string.public_wait);
        showLoading(wait);
        // The statistics, histograms and PDF values are computed on an io thread, away from the
        // main thread. The three calls must stay in this order: initBar reads sysData filled by
        // initAllData, and initNewValue reads everything both produce.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                initAllData();
                initBar();
                initNewValue();
                emitter.onNext(1);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading indicator is hidden, so the existing-PDF
                        // check is skipped and the reprint control stays hidden.
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        // Runs on the main thread after all data is ready, so the hint and retry
                        // views can be touched directly.
                        checkLoaclPdfExists();
                    }
                });


    }

    @Override
    public void onBackPressed() {
        // Marks the fragment state as not saved before the default back handling, so the fragment
        // manager does not reject the back operation as coming after state was saved.
        onStateNotSaved();
        super.onBackPressed();
    }

    /**
     * 解决中英文 PDF导出不一样问题，一个中文等于两个字母占位
     */
    public String substring(String orignal, int count, String fontCode) throws UnsupportedEncodingException {
        // 原始字符不为null，也不是空字符串
        if (orignal != null && !"".equals(orignal)) {
            // Walks the characters and stops at the first one that would push the running byte
            // length, in fontCode, past count. Each 'm', 'w' or uppercase letter first lowers
            // count by one, giving it extra width. Example with count 5 and "gbk": "ABm" lowers
            // count to 4 then 3 with one and two bytes used. 'm' drops it to 2 with three bytes,
            // so the result is "AB".
            StringBuilder tn = new StringBuilder();
            int unicodeIndex = 0;
            for (char temp : orignal.toCharArray()) {
                if (temp == 'm' || temp == 'w' || Character.isUpperCase(temp)) {
                    count -= 1;
                }
                // Byte length in the named charset. With "gbk" a Chinese character adds 2, so a
                // budget of 16 keeps at most eight of them. An unknown charset name throws
                // UnsupportedEncodingException, which the method passes on.
                unicodeIndex += String.valueOf(temp).getBytes(fontCode).length;
                if (unicodeIndex > count) {
                    // Stopping at the first overflow always keeps a prefix; later narrow
                    // characters are never used to fill the remaining space.
                    break;
                }
                tn.append(temp);
            }
            orignal = tn.toString();
        }
        // Null and empty input come back unchanged.
        return orignal;
    }

    /**
     * Fills pdfDataBean from initAllData and initBar results, renders the trend and histogram
     * images, and hands the bean to the general report page. It runs on the io thread and reads
     * allCalculateTables and allReportTables strictly by position. Any change to the prepend order
     * in calculateValues therefore shifts every field set here.
     */
    private void initNewValue() {
        try {
            // Any exception, such as a device name shorter than five characters or no name at all,
            // falls back to a name derived from the session's data source.
            pdfDataBean.deviceNo = DeviceInfo.getInstance().getDeviceName().substring(5);
        } catch (Exception e) {
            pdfDataBean.deviceNo = DeviceInfo.getDeviceName(dynamicMeasureModeTable.getDataSource());
        }
        // 姓名,姓别,年龄
        if (userinfo != null) {
            try {
                // Name and phone are cut to 16 GBK bytes by substring so they fit the PDF field.
                pdfDataBean.name = substring(userinfo.getSurname() + userinfo.getFirstname(), 16, "gbk");
                // Only sex code "107" prints as male; every other value, including null, prints as
                // female.
                pdfDataBean.sex = "107".equals(userinfo.getSex()) ? getString(R.string.public_sex_male) : getString(R.string.public_sex_female);
                int age = NameUtils.getAgeFromBirthdate(userinfo.getBirthdate());
                // A negative age prints as its absolute value with the month unit instead of
                // years; for example, -5 becomes "5" followed by R.string.month.
                if (age >= 0) {
                    pdfDataBean.age = age + getResources().getString(R.string.public_age);
                } else {
                    pdfDataBean.age = -age + getResources().getString(R.string.month);
                }
                pdfDataBean.patientPhone = substring(userinfo.getPhone(), 16, "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        // The denominator counts every reading, shown and deleted. The numerator is the 24-hour
        // report's measure count, which is the number of shown readings with systolic above zero.
        // Example: 45 such readings with 47 shown and 3 deleted give 45/50 = 0.9, passed to
        // formatPercent with two decimals.
        int countAll = deletedDynamicMeasureTables.size() + dynamicMeasureTables.size();
        int couunt = ((DynamicMeasureReportTable) allDatas.getReportTables().get(0)).getMeausreCount();
        pdfDataBean.validDataCount = couunt + "";
        pdfDataBean.validRate = VitalStats.formatPercent((float) couunt / countAll, 2) + "";

        // 24小时内收缩压和舒张压
        pdfDataBean.aveNibp = allCalculateTables.get(0).getAveValue() + "/" + allCalculateTables.get(1).getAveValue();
        // Start and stop use the same pattern as the report date set in initValue.
        pdfDataBean.startTime = DateUtils.formatMillis(startTime, "yyyy/MM/dd HH:mm:ss");
        pdfDataBean.stopTime = DateUtils.formatMillis(stopTime, "yyyy/MM/dd HH:mm:ss");

        //  24小时内收缩压的最大值，最小值，及其时间
        pdfDataBean.maxSysSts = allCalculateTables.get(0).getMaxValue() + "";
        pdfDataBean.maxSysStsTime = allCalculateTables.get(0).getMaxTime();
        pdfDataBean.minSysSts = allCalculateTables.get(0).getMinValue() + "";
        pdfDataBean.minSysStsTime = allCalculateTables.get(0).getMinTime() + "";
        //  24小时内舒张压的最大值，最小值，及其时间
        pdfDataBean.maxSysEts = allCalculateTables.get(1).getMaxValue() + "";
        pdfDataBean.maxSysEtsTime = allCalculateTables.get(1).getMaxTime() + "";
        pdfDataBean.minSysEts = allCalculateTables.get(1).getMinValue() + "";
        pdfDataBean.minSysEtsTime = allCalculateTables.get(1).getMinTime() + "";
        // 白天平均血压，白天的舒张压和收缩压的负荷,白天时间段
        pdfDataBean.dayRangeTime = nightStop + "-" + nightStart;
        // Positions 4 and 5 are day systolic and diastolic, and report position 1 is the day
        // period.
        pdfDataBean.dayAveNibp = allCalculateTables.get(4).getAveValue() + "/" + allCalculateTables.get(5).getAveValue();
        pdfDataBean.daySysLoad = VitalStats.formatPercent(allReportTables.get(1).getSysLoad(), 2);
        pdfDataBean.dayDiaLoad = VitalStats.formatPercent(allReportTables.get(1).getDiaLoad(), 2);
        // 夜间平均血压，夜间的收缩压和舒张压的负荷,夜间时间段
        pdfDataBean.nightRangeTime = nightStart + "-" + nightStop;
        // Positions 8 and 9 and report position 2 belong to the night period.
        pdfDataBean.nightAveNibp = allCalculateTables.get(8).getAveValue() + "/" + allCalculateTables.get(9).getAveValue();
        pdfDataBean.nightSysLoad = VitalStats.formatPercent(allReportTables.get(2).getSysLoad(), 2);
        pdfDataBean.nightDiaLoad = VitalStats.formatPercent(allReportTables.get(2).getDiaLoad(), 2);
        // 昼夜丢失率
        if (calData.getTemperature() == 0f || calData.getTemperature() == 1f)
            pdfDataBean.sysNightDecRate = "0%";
        else
            pdfDataBean.sysNightDecRate = VitalStats.formatPercent(calData.getTemperature(), 2);
        // systolic holds the diastolic day-night lossRatio, with the same 0-or-1 rule.
        if (calData.getSystolic() == 0f || calData.getSystolic() == 1f)
            pdfDataBean.diaNightDecRate = "0%";
        else
            pdfDataBean.diaNightDecRate = VitalStats.formatPercent(calData.getSystolic(), 2);
        // 24小时的收缩压和舒张压的 变异系数
        pdfDataBean.hour24Sys = VitalStats.formatPercent(VitalStats.inverseRatio(allCalculateTables.get(0).getStandardDeviationValue(), allCalculateTables.get(0).getAveValue()), 2);
        pdfDataBean.hour24SysSD = allCalculateTables.get(0).getStandardDeviationValue() + "";
        pdfDataBean.hour24Dia = VitalStats.formatPercent(VitalStats.inverseRatio(allCalculateTables.get(1).getStandardDeviationValue(), allCalculateTables.get(1).getAveValue()), 2);
        pdfDataBean.hour24DiaSD = allCalculateTables.get(1).getStandardDeviationValue() + "";
        // 白天的收缩压和舒张压的 变异系数
        pdfDataBean.daySys = VitalStats.formatPercent(VitalStats.inverseRatio(allCalculateTables.get(4).getStandardDeviationValue(), allCalculateTables.get(4).getAveValue()), 2);
        pdfDataBean.daySysSD = allCalculateTables.get(4).getStandardDeviationValue() + "";
        pdfDataBean.dayDia = VitalStats.formatPercent(VitalStats.inverseRatio(allCalculateTables.get(5).getStandardDeviationValue(), allCalculateTables.get(5).getAveValue()), 2);
        pdfDataBean.dayDiaSD = allCalculateTables.get(5).getStandardDeviationValue() + "";
        // 夜间的收缩压和舒张压的 变异系数
        pdfDataBean.nightSys = VitalStats.formatPercent(VitalStats.inverseRatio(allCalculateTables.get(8).getStandardDeviationValue(), allCalculateTables.get(8).getAveValue()), 2);
        pdfDataBean.nightSysSD = allCalculateTables.get(8).getStandardDeviationValue() + "";
        pdfDataBean.nightDia = VitalStats.formatPercent(VitalStats.inverseRatio(allCalculateTables.get(9).getStandardDeviationValue(), allCalculateTables.get(9).getAveValue()), 2);
        pdfDataBean.nightDiaSD = allCalculateTables.get(9).getStandardDeviationValue() + "";
        // 24小时,夜间，白天的 平均心率,最大值最小值
        pdfDataBean.hour24AveHr = allCalculateTables.get(2).getAveValue() + "";
        pdfDataBean.hour24MaxHr = allCalculateTables.get(2).getMaxValue() + "";
        pdfDataBean.hour24minHr = allCalculateTables.get(2).getMinValue() + "";
        pdfDataBean.dayAveHr = allCalculateTables.get(6).getAveValue() + "";
        pdfDataBean.dayMaxHr = allCalculateTables.get(6).getMaxValue() + "";
        pdfDataBean.dayMinHr = allCalculateTables.get(6).getMinValue() + "";
        pdfDataBean.nightAveHr = allCalculateTables.get(10).getAveValue() + "";
        pdfDataBean.nightMaxHr = allCalculateTables.get(10).getMaxValue() + "";
        pdfDataBean.nightMinHr = allCalculateTables.get(10).getMinValue() + "";
        // Type 0 draws a BloodPressureTrendChart and type 1 a MeasureTrendBitmap. Any session
        // measure type other than 0 forces type 1.
        int type = 0;
        if (dynamicMeasureModeTable.getMeasureType() != 0)
            type = 1;
        // For measure type 0 only the first two readings decide. If the second is at most 2000 ms
        // after the first, the continuous chart is used. Example: timestamps 10000 and 11500
        // differ by 1500, giving type 1. With fewer than two readings, type stays 0.
        if (type == 0) {
            int count = 0;
            for (InfoModel model : listModels) {
                if (count == 0) {
                    count++;
                } else {
                    count++;
                    if (model.getTimestamp() - listModels.get(0).getTimestamp() <= 2000)
                        type = 1;
                    else
                        type = 0;
                    break;
                }
            }
        }
        if (type == 0) {
            // Both chart classes save to "line.png"; the chosen one's path becomes the first PDF
            // image.
            trendBitmap = new BloodPressureTrendChart(this, listModels, "line.png");
            pdfDataBean.pic1FilePath = trendBitmap.getImagePath();
        } else if (type == 1) {
            trendContinuousBitmap = new MeasureTrendBitmap(this, listModels, "line.png");
            pdfDataBean.pic1FilePath = trendContinuousBitmap.getFilePath();
        }

        // 测量的高压分布图
        barBitmap = new BarChartBitmap(this, getString(R.string.sys_unit_bar), BarChartFragment.yLine1, BarChartFragment.xLine1, sysRate, 1, "bar1.png");
        pdfDataBean.pic2FilePath = barBitmap.getSavePath();
        // 测量的低压分布图
        barBitmap = new BarChartBitmap(this, getString(R.string.dia_unit_bar), BarChartFragment.yLine1, BarChartFragment.xLine2, diaRate, 1, "bar2.png");
        pdfDataBean.pic3FilePath = barBitmap.getSavePath();
        // 测量的心率分布图
        barBitmap = new BarChartBitmap(this, getString(R.string.hr_unit_bar), BarChartFragment.yLine1, BarChartFragment.xLine3, hrRate, 2, "bar3.png");
        pdfDataBean.pic4FilePath = barBitmap.getSavePath();
        if (allDatas != null) {
            // Data-sheet rows take only shown readings, numbered from 1 in list order.
            if (dynamicMeasureTables != null && !dynamicMeasureTables.isEmpty()) {
                int number = 0;
                for (DynamicDetailDateTable table : dynamicMeasureTables) {
                    number++;
                    long timestamp = table.getSts();
                    PdfDataBean.NibpData nibpData = new PdfDataBean.NibpData();
                    nibpData.number = number + "";
                    nibpData.date = DateUtils.formatMillis(timestamp, "yyyy-MM-dd");
                    nibpData.time = DateUtils.formatMillis(timestamp, "HH:mm:ss");
                    // Pressures print in mmHg with the value divided by 7.5 in brackets, which is
                    // kPa. For example, 120 gives 120 / 7.5 = 16 before formatDecimal applies two
                    // decimals.
                    nibpData.sys = (table.getSys()) + "(" + VitalStats.formatDecimal(table.getSys() / 7.5f, 2) + ")";
                    nibpData.dia = table.getDia() + "(" + VitalStats.formatDecimal(table.getDia() / 7.5f, 2) + ")";
                    nibpData.hr = table.getHr() + "";
                    // The mean column uses VitalStats.weightedAverage of the two pressures, shown
                    // in both units the same way.
                    int ave = VitalStats.weightedAverage(table.getSys(), table.getDia());
                    nibpData.ave = ave + "(" + VitalStats.formatDecimal(ave / 7.5f, 2) + ")";
                    pdfDataBean.nibpDatas.add(nibpData);
                }
            }
        }
        // A zero wake time prints as "--"; otherwise only its hour and minute are shown.
        if (getUpTime != 0L) {
            pdfDataBean.getUpTime = DateUtils.formatMillis(getUpTime, "HH:mm");
        } else {
            pdfDataBean.getUpTime = "--";
        }
        // null means no reading had both pressures in the morning window; that case prints as
        // "0/0" and "0".
        String[] bedTimeMeasure = averageBedTimeNibpAndHr();
        if (bedTimeMeasure == null) {
            pdfDataBean.morningNibp = "0/0";
            pdfDataBean.morningHr = "0";
        } else {
            pdfDataBean.morningNibp = bedTimeMeasure[0] + "/" + bedTimeMeasure[1];
            pdfDataBean.morningHr = bedTimeMeasure[2];
        }
        // The fragment update is posted to the main thread because this method runs on the io
        // thread.
        if (generalReportFragment != null)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generalReportFragment.updatePdfData(pdfDataBean);
                }
            });
    }

    /**
     * Averages systolic, diastolic and heart rate over a two-hour window starting at the wake
     * time. If the session stops after 07:00 of the day following the wake-time day, the window
     * starts at that 07:00 instead. Example: wake at 06:30 on day 1 and stop at 08:00 on day 2
     * moves the window to 07:00-09:00 on day 2. The result is three rounded integer strings, or
     * null when no reading qualifies.
     */
    private String[] averageBedTimeNibpAndHr() {
        long times = getUpTime;
        // Two hours is 7,200,000 ms and one day 86,400,000 ms; both fit in int arithmetic before
        // being added to the long.
        long timee = times + 2 * 60 * 60 * 1000;
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(times);
        startCalendar.set(Calendar.HOUR_OF_DAY, 7);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        long bedStart = startCalendar.getTimeInMillis() + 24 * 3600 * 1000;
        if (stopTime > bedStart) {
            times = bedStart;
            timee = times + 2 * 60 * 60 * 1000;
        }
        int count = 0;
        int sysPressure = 0;
        int diaPressure = 0;
        int hr = 0;
        for (DynamicDetailDateTable table : dynamicMeasureTables) {
            // Both window ends are inclusive, and readings with a zero systolic or diastolic value
            // are left out of all three sums.
            if (table.getSts() <= timee && table.getSts() >= times) {
                if (table.getSys() != 0 && table.getDia() != 0) {
                    sysPressure += table.getSys();
                    diaPressure += table.getDia();
                    hr += table.getHr();
                    count++;
                }
            }
        }
        if (count == 0) {
            return null;
        }
        String[] values = new String[3];
        // Float division followed by Math.round: a sum of 245 over 2 readings gives 122.5, which
        // rounds to 123.
        values[0] = String.valueOf(Math.round(sysPressure / (float) count));
        values[1] = String.valueOf(Math.round(diaPressure / (float) count));
        values[2] = String.valueOf(Math.round(hr / (float) count));
        return values;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the trend and histogram bitmaps, drops the pending print-hint update and
        // cancels the timer, then nulls the data fields.
        if (trendBitmap != null) {
            trendBitmap.recycle();
        }
        if (trendContinuousBitmap != null) {
            trendContinuousBitmap.recycle();
        }
        if (barBitmap != null) {
            barBitmap.recycleBitmap();
        }
        if (tvPrintHint != null) {
            if (runnable != null) {
                tvPrintHint.removeCallbacks(runnable);
                runnable = null;
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        recycling();
    }

    /**
     * Nulls the data references so the lists, report objects and bitmaps can be collected. The
     * pager adapter keeps its own reference to the fragment list.
     */
    private void recycling() {
        userinfo = null;
        fragments = null;
        dynamicMeasureTables = null;
        deletedDynamicMeasureTables = null;
        dayMeasureTables = null;
        nightMeasureTables = null;
        allCalculateTables = null;//存放图表上统计表信息
        allReportTables = null;
        sysData = null;//测量结束以后收缩压数据集合
        diaData = null;//测量结束以后舒张压数据集合
        hrData = null;//测量结束以后心率数据集合
        allDatas = null;
        calData = null;
        listModels = null;
        sysRate = null;
        diaRate = null;
        hrRate = null;
        pdfDataBean = null;
        trendBitmap = null;
        trendContinuousBitmap = null;
        barBitmap = null;
    }

    /**
     * Runs on the io thread after init and initValue. It converts shown readings to InfoModels and
     * splits them into day and night by minute of day. It then runs calculateValues for night, day
     * and 24 hours, derives day-night comparisons into calData, and wraps everything in allDatas.
     * It needs a non-null userinfo.
     */
    private void initAllData() {
        account = userinfo.getPid() + "";
        for (DynamicDetailDateTable info : dynamicMeasureTables) {
            InfoModel model = new InfoModel(info.getSys(), info.getDia(), info.getHr(),
                    DateUtils.formatMillis(info.getSts(), "HH:mm:ss"), info.getSts());
            listModels.add(model);
            String timeFormat = DateUtils.formatMillis(info.getSts(), "HH:mm");
            // Compares minutes of day, with timeStop as the day start and timeStart as the day
            // end. When the start minute is the greater one, a reading counts as day only if its
            // minute is at or after the start.
            if (timeStop > timeStart) {
                if (changeTimeToLong(timeFormat) >= timeStop)//不早于白天开始时间，为白天数据
                    dayMeasureTables.add(info);
                else//否则为夜间数据
                    nightMeasureTables.add(info);
            } else {
                // Usual case: for dperiod "06:00-22:00" (360 and 1320 minutes), a reading at 21:59
                // (1319) is day, while one at 22:00 (1320) or at 05:59 (359) is night.
                if (changeTimeToLong(timeFormat) >= timeStop
                        && changeTimeToLong(timeFormat) < timeStart)
                    dayMeasureTables.add(info);
                else
                    nightMeasureTables.add(info);
            }
        }
        // This order is required. Each call prepends its tables, so night, then day, then 24 hours
        // leaves the 24-hour entries first. The 24-hour call also sums the abnormal counts at
        // report positions 0 and 1, which must be day and night at that moment.
        calculateValues(nightMeasureTables, 2);//计算夜晚的测量数据
        calculateValues(dayMeasureTables, 1);   //计算白天的测量数据
        calculateValues(dynamicMeasureTables, 0);//计算24小时的测量数据

        // These positions follow the prepend layout: 4 and 5 are day systolic and diastolic, 8 and
        // 9 are the night ones.
        DynamicMeasureStatisticTable daySysTable = allCalculateTables.get(4);
        DynamicMeasureStatisticTable nightSysTable = allCalculateTables.get(8);
        DynamicMeasureStatisticTable dayDiaTable = allCalculateTables.get(5);
        DynamicMeasureStatisticTable nightDiaTable = allCalculateTables.get(9);


        calData = new VitalSigns();
        // setTemperature and setSystolic are each called twice. The lossRatio results two lines
        // below are the values that remain and that initNewValue reads for the night decline
        // rates.
        calData.setTemperature(VitalStats.difference(daySysTable.getAveValue(), nightSysTable.getAveValue()));//计算昼夜收缩压差
        calData.setSystolic(VitalStats.difference(dayDiaTable.getAveValue(), nightDiaTable.getAveValue()));//计算昼夜舒张压差
        calData.setTemperature(VitalStats.lossRatio(daySysTable.getAveValue(), nightSysTable.getAveValue()));//计算昼夜收缩压率
        calData.setSystolic(VitalStats.lossRatio(dayDiaTable.getAveValue(), nightDiaTable.getAveValue()));//计算昼夜舒张压率
        calData.setDiastolic(VitalStats.ratio(daySysTable.getMaxValue(), nightSysTable.getMaxValue()));//计算白天和夜间的收缩压比率 最大值
        calData.setPulseRate(VitalStats.ratio(dayDiaTable.getMaxValue(), nightDiaTable.getMaxValue()));//计算白天和夜间的舒张压比率 最大值
        calData.setRespiration(VitalStats.ratioOrNegative(daySysTable.getMinValue(), nightSysTable.getMinValue()));//计算白天和夜间的收缩压比率 最小值
        calData.setWeight(VitalStats.ratioOrNegative(dayDiaTable.getMinValue(), nightDiaTable.getMinValue()));//计算白天和夜间的舒张压比率 最小值
        // allDatas must be set before initNewValue, which reads its first report table for the
        // valid count.
        allDatas = new MeasureReport();
        allDatas.setVitalSigns(calData);
        allDatas.setReportTables(allReportTables);
        allDatas.setStatisticTables(allCalculateTables);
    }

    /**
     * 计算测量的数据
     *
     * @param list     需要计算的数据集合
     * @param timeType 计算3中数据的类型 （0 24小时  1 白天  2夜间）
     */
    private void calculateValues(List<DynamicDetailDateTable> list, int timeType) {
        // Only positive values are collected, and each value list has a parallel timestamp list.
        // An index from indexOfMax or indexOfMin on a value list therefore also picks that value's
        // time.
        List<Integer> listSys = new ArrayList<>();
        List<Integer> listDia = new ArrayList<>();
        List<Integer> listHr = new ArrayList<>();
        List<Integer> listAve = new ArrayList<>();
        //存放上面对应时间
        List<Long> listSysTime = new ArrayList<>();
        List<Long> listDiaTime = new ArrayList<>();
        List<Long> listHrTime = new ArrayList<>();
        List<Long> listAveTime = new ArrayList<>();
        for (DynamicDetailDateTable moreMeasureDatas : list) {
            if (moreMeasureDatas.getSys() > 0) {
                listSys.add(moreMeasureDatas.getSys());
                listSysTime.add(moreMeasureDatas.getSts());
            }
            if (moreMeasureDatas.getDia() > 0) {
                listDia.add(moreMeasureDatas.getDia());
                listDiaTime.add(moreMeasureDatas.getSts());
            }
            if (moreMeasureDatas.getHr() > 0) {
                listHr.add(moreMeasureDatas.getHr());
                listHrTime.add(moreMeasureDatas.getSts());
            }
            //计算平均值  集合中只保留测量的平均值
            int average = VitalStats.weightedAverage(moreMeasureDatas.getSys(), moreMeasureDatas.getDia());
            if (average > 0) {
                listAve.add(average);
                listAveTime.add(moreMeasureDatas.getSts());
            }
        }
        // Only the 24-hour pass refreshes the histogram sources, replacing their earlier contents.
        if (timeType == 0) {
            sysData.clear();
            diaData.clear();
            hrData.clear();
            sysData.addAll(listSys);
            diaData.addAll(listDia);
            hrData.addAll(listHr);
        }
        DynamicMeasureReportTable reportTable = new DynamicMeasureReportTable();
        int sysCount = 0;
        int diaCount = 0;
        int hrCount = 0;
        // The 24-hour abnormal counts are the sum of the day and night counts. They are read from
        // report positions 0 and 1 before this pass prepends its own table.
        if (timeType == 0) {
            sysCount = allReportTables.get(0).getSysAbnormalCount() + allReportTables.get(1).getSysAbnormalCount();
            diaCount = allReportTables.get(0).getDiaAbnormalCount() + allReportTables.get(1).getDiaAbnormalCount();
            hrCount = allReportTables.get(0).getHrAbnormalCount() + allReportTables.get(1).getHrAbnormalCount();
        } else if (timeType == 1) {
            sysCount = VitalStats.countAtLeast135(listSys);
            diaCount = VitalStats.countAtLeast85(listDia);
            hrCount = VitalStats.countAtLeast100(listHr);
        } else if (timeType == 2) {
            sysCount = VitalStats.countAtLeast120(listSys);
            diaCount = VitalStats.countAtLeast70(listDia);
            hrCount = VitalStats.countAtLeast90(listHr);
        }
        reportTable.setSysAbnormalCount(sysCount);
        reportTable.setDiaAbnormalCount(diaCount);
        reportTable.setHrAbnormalCount(hrCount);
        reportTable.setUuid(uuid);
        reportTable.setPatientId(account);
        // Load is the abnormal count divided by the number of positive readings, and 0 when there
        // are none. Example: 3 flagged out of 12 day systolic readings gives 0.25.
        if (listSys.size() <= 0)
            reportTable.setSysLoad(0);
        else
            reportTable.setSysLoad((float) sysCount / listSys.size());
        if (listDia.size() <= 0)
            reportTable.setDiaLoad(0);
        else
            reportTable.setDiaLoad((float) diaCount / listDia.size());
        reportTable.setTimeType(timeType);
        // The measure count is the number of positive systolic readings. initNewValue prints the
        // 24-hour value as the valid data count.
        reportTable.setMeausreCount(listSys.size());
        DynamicMeasureReportTable.update(reportTable);
        // Prepending, together with the night, day, 24-hour call order, leaves the final order
        // [24-hour, day, night].
        allReportTables.add(0, reportTable);

        // With no systolic reading the period still gets four all-zero statistic tables, with max
        // and min times "0". This keeps all twelve positions filled for initNewValue's index
        // reads.
        if (listSys.size() == 0) {
            DynamicMeasureStatisticTable measureStatisticTable = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            measureStatisticTable.setMaxValue(0);
            measureStatisticTable.setMinValue(0);
            measureStatisticTable.setMaxTime("0");
            measureStatisticTable.setMinTime("0");
            measureStatisticTable.setAveValue(0);
            measureStatisticTable.setDynamicMeasureReportTable(reportTable);
            measureStatisticTable.setStandardDeviationValue(0);
            measureStatisticTable.setValueType(0);
            measureStatisticTable.save();
            DynamicMeasureStatisticTable measureStatisticTable1 = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            measureStatisticTable1.setMaxValue(0);
            measureStatisticTable1.setMinValue(0);
            measureStatisticTable1.setMaxTime("0");
            measureStatisticTable1.setMinTime("0");
            measureStatisticTable1.setAveValue(0);
            measureStatisticTable1.setDynamicMeasureReportTable(reportTable);
            measureStatisticTable1.setStandardDeviationValue(0);
            measureStatisticTable1.save();
            measureStatisticTable1.setValueType(1);
            DynamicMeasureStatisticTable measureStatisticTable2 = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            measureStatisticTable2.setMaxValue(0);
            measureStatisticTable2.setMinValue(0);
            measureStatisticTable2.setMaxTime("0");
            measureStatisticTable2.setMinTime("0");
            measureStatisticTable2.setAveValue(0);
            measureStatisticTable2.setDynamicMeasureReportTable(reportTable);
            measureStatisticTable2.setStandardDeviationValue(0);
            measureStatisticTable2.save();
            measureStatisticTable2.setValueType(2);
            DynamicMeasureStatisticTable measureStatisticTable3 = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            measureStatisticTable3.setMaxValue(0);
            measureStatisticTable3.setMinValue(0);
            measureStatisticTable3.setMaxTime("0");
            measureStatisticTable3.setMinTime("0");
            measureStatisticTable3.setAveValue(0);
            measureStatisticTable3.setDynamicMeasureReportTable(reportTable);
            measureStatisticTable3.setStandardDeviationValue(0);
            measureStatisticTable3.save();
            measureStatisticTable3.setValueType(3);
            //存放图表上统计表信息
            allCalculateTables.add(0, measureStatisticTable3);
            allCalculateTables.add(0, measureStatisticTable2);
            allCalculateTables.add(0, measureStatisticTable1);
            allCalculateTables.add(0, measureStatisticTable);
        } else {
            DynamicMeasureStatisticTable measureStatisticTable = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            // listSys is non-empty in this branch, so both indexes are valid. It holds only
            // positives, so the greater-than-zero tests below take their first branch.
            int maxPosition = VitalStats.indexOfMax(listSys);
            int minPosition = VitalStats.indexOfMin(listSys);
            if (listSys.get(maxPosition) > 0) {
                measureStatisticTable.setMaxValue(listSys.get(maxPosition));
                measureStatisticTable.setMaxTime(DateUtils.formatMillis(listSysTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
            } else {
                measureStatisticTable.setMaxTime(DateUtils.formatMillis(listSysTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
                measureStatisticTable.setMaxValue(0);
            }
            if (listSys.get(minPosition) > 0) {
                measureStatisticTable.setMinValue(listSys.get(minPosition));
                measureStatisticTable.setMinTime(DateUtils.formatMillis(listSysTime.get(minPosition), "yyyy/MM/dd HH:mm"));
            } else {
                measureStatisticTable.setMinTime(DateUtils.formatMillis(listSysTime.get(minPosition), "yyyy/MM/dd HH:mm"));
                measureStatisticTable.setMinValue(0);
            }

            int result_1 = VitalStats.average(listSys);
            measureStatisticTable.setAveValue(result_1);
            //关联懒加载模式存入数据表
            measureStatisticTable.setDynamicMeasureReportTable(reportTable);
            // The standard deviation is taken around the integer mean returned by
            // VitalStats.average, not a fractional one.
            measureStatisticTable.setStandardDeviationValue(VitalStats.deviationAround(listSys, result_1));
            measureStatisticTable.setValueType(0);
            measureStatisticTable.setUuid(uuid);
            DynamicMeasureStatisticTable.update(measureStatisticTable);

            DynamicMeasureStatisticTable measureStatisticTable1 = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            maxPosition = VitalStats.indexOfMax(listDia);
            minPosition = VitalStats.indexOfMin(listDia);
            // The diastolic list can be empty even when systolic is not. Then the max and min
            // times become empty strings and the max and min values are not set.
            if (listDia.size() > 0) {
                if (listDia.get(maxPosition) > 0) {
                    measureStatisticTable1.setMaxValue(listDia.get(maxPosition));
                    measureStatisticTable1.setMaxTime(DateUtils.formatMillis(listDiaTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
                } else {
                    measureStatisticTable1.setMaxTime(DateUtils.formatMillis(listDiaTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
                    measureStatisticTable1.setMaxValue(0);
                }
                if (listDia.get(minPosition) > 0) {
                    measureStatisticTable1.setMinValue(listDia.get(minPosition));
                    measureStatisticTable1.setMinTime(DateUtils.formatMillis(listDiaTime.get(minPosition), "yyyy/MM/dd HH:mm"));
                } else {
                    measureStatisticTable1.setMinTime(DateUtils.formatMillis(listDiaTime.get(minPosition), "yyyy/MM/dd HH:mm"));
                    measureStatisticTable1.setMinValue(0);
                }
            } else {
                measureStatisticTable1.setMaxTime("");
                measureStatisticTable1.setMinTime("");
            }
            measureStatisticTable1.setUuid(uuid);
            int result_2 = VitalStats.average(listDia);
            measureStatisticTable1.setAveValue(result_2);
            //关联懒加载模式存入数据表
            measureStatisticTable1.setDynamicMeasureReportTable(reportTable);
            measureStatisticTable1.setStandardDeviationValue(VitalStats.deviationAround(listDia, result_2));
            measureStatisticTable1.setValueType(1);
            DynamicMeasureStatisticTable.update(measureStatisticTable1);

            DynamicMeasureStatisticTable measureStatisticTable2 = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            maxPosition = VitalStats.indexOfMax(listHr);
            minPosition = VitalStats.indexOfMin(listHr);

            // Heart rate gets the same empty-list handling as diastolic: empty times and unset
            // extremes.
            if (listHr.size() > 0) {
                if (listHr.get(maxPosition) > 0) {
                    measureStatisticTable2.setMaxValue(listHr.get(maxPosition));
                    measureStatisticTable2.setMaxTime(DateUtils.formatMillis(listHrTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
                } else {
                    measureStatisticTable2.setMaxTime(DateUtils.formatMillis(listHrTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
                    measureStatisticTable2.setMaxValue(0);
                }

                if (listHr.get(minPosition) > 0) {
                    measureStatisticTable2.setMinValue(listHr.get(minPosition));
                    measureStatisticTable2.setMinTime(DateUtils.formatMillis(listHrTime.get(minPosition), "yyyy/MM/dd HH:mm"));
                } else {
                    measureStatisticTable2.setMinTime(DateUtils.formatMillis(listHrTime.get(minPosition), "yyyy/MM/dd HH:mm"));
                    measureStatisticTable2.setMinValue(0);
                }
            } else {
                measureStatisticTable2.setMaxTime("");
                measureStatisticTable2.setMinTime("");
            }
            int result_3 = VitalStats.average(listHr);
            measureStatisticTable2.setAveValue(result_3);
            //关联懒加载模式存入数据表
            measureStatisticTable2.setDynamicMeasureReportTable(reportTable);
            measureStatisticTable2.setStandardDeviationValue(VitalStats.deviationAround(listHr, result_3));
            measureStatisticTable2.setValueType(2);
            measureStatisticTable2.setUuid(uuid);
            DynamicMeasureStatisticTable.update(measureStatisticTable2);

            //计算平均值
            DynamicMeasureStatisticTable measureStatisticTable3 = new DynamicMeasureStatisticTable(); //最大值、最小值（时间，测量值）、平均值、标准差
            // Mean-pressure statistics use listAve, the per-reading weightedAverage values
            // collected above.
            maxPosition = VitalStats.indexOfMax(listAve);
            minPosition = VitalStats.indexOfMin(listAve);
            if (listAve.size() > 0) {
                if (listAve.get(maxPosition) > 0) {
                    measureStatisticTable3.setMaxValue(listAve.get(maxPosition));
                    measureStatisticTable3.setMaxTime(DateUtils.formatMillis(listAveTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
                } else {
                    measureStatisticTable3.setMaxTime(DateUtils.formatMillis(listAveTime.get(maxPosition), "yyyy/MM/dd HH:mm"));
                    measureStatisticTable3.setMaxValue(0);
                }
                if (listAve.get(minPosition) > 0) {
                    measureStatisticTable3.setMinValue(listAve.get(minPosition));
                    measureStatisticTable3.setMinTime(DateUtils.formatMillis(listAveTime.get(minPosition), "yyyy/MM/dd HH:mm"));
                } else {
                    measureStatisticTable3.setMinTime(DateUtils.formatMillis(listAveTime.get(minPosition), "yyyy/MM/dd HH:mm"));
                    measureStatisticTable3.setMinValue(0);
                }
            } else {
                measureStatisticTable3.setMaxTime("");
                measureStatisticTable3.setMinTime("");
            }
            int result_4 = VitalStats.average(listAve);
            measureStatisticTable3.setAveValue(result_4);
            //关联懒加载模式存入数据表
            measureStatisticTable3.setDynamicMeasureReportTable(reportTable);
            measureStatisticTable3.setStandardDeviationValue(VitalStats.deviationAround(listAve, result_4));
            measureStatisticTable3.setValueType(3);
            measureStatisticTable3.setUuid(uuid);
            DynamicMeasureStatisticTable.update(measureStatisticTable3);

            //存放图表上统计表信息
            allCalculateTables.add(0, measureStatisticTable3);
            allCalculateTables.add(0, measureStatisticTable2);
            allCalculateTables.add(0, measureStatisticTable1);
            allCalculateTables.add(0, measureStatisticTable);
        }
    }

    /**
     * Reads start, stop and the day period from the session table. dperiod must hold two "HH:mm"
     * parts joined by "-", or the split and changeTimeToLong throw. This method needs the
     * pdfDataBean created by init.
     */
    private void initValue() {
        startTime = dynamicMeasureModeTable.getStartTime();
        stopTime = dynamicMeasureModeTable.getStopTime();
        String dperiod = dynamicMeasureModeTable.getDperiod();
        // For example, "06:00-22:00" gives nightStop "06:00" = 360 minutes and nightStart "22:00"
        // = 1320 minutes.
        String[] split = dperiod.split("-");
        nightStart = split[1];
        nightStop = split[0];
        timeStart = changeTimeToLong(nightStart);
        timeStop = changeTimeToLong(nightStop);
        pdfDataBean.dateTime = DateUtils.formatMillis(startTime, "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * Returns minutes after midnight: "07:30" gives 7*60+30 = 450. A non-numeric part throws
     * NumberFormatException, and a missing colon throws ArrayIndexOutOfBoundsException.
     */
    private long changeTimeToLong(String time) {
        String[] s = time.split(":");
        long h = Long.parseLong(s[0]);
        long m = Long.parseLong(s[1]);
        return h * 60 + m;
    }


    /**
     * Builds the page fragments and empty lists, loads shown and deleted readings, and reads the
     * session and an optional friend from the intent. It then creates pdfDataBean, and for measure
     * type 1 with more than 500 readings reduces both lists to selected key points.
     */
    protected void init() {
        TrendChartFragment trendChartFragment = new TrendChartFragment();
        BarChartFragment barChartFragment = new BarChartFragment();
        DataSheetFragment dataSheetFragment = new DataSheetFragment();
        generalReportFragment = new GeneralReportFragment();
        // The page order here must match the indexes used by onCheckedChanged and onPageSelected.
        fragments = new ArrayList<>();
        fragments.add(generalReportFragment);
        fragments.add(trendChartFragment);
        fragments.add(barChartFragment);
        fragments.add(dataSheetFragment);

        dynamicMeasureTables = new ArrayList<>();
        dayMeasureTables = new ArrayList<>();
        nightMeasureTables = new ArrayList<>();

        allCalculateTables = new ArrayList<>();//存放图表上统计表信息
        allReportTables = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();

        // The DynamicDataManager lists replace the fresh list made above. A null result becomes an
        // empty list so later loops and size() calls work.
        deletedDynamicMeasureTables = DynamicDataManager.getListDelete();
        dynamicMeasureTables = DynamicDataManager.getListShow();
        if (deletedDynamicMeasureTables == null) deletedDynamicMeasureTables = new ArrayList<>();
        if (dynamicMeasureTables == null) dynamicMeasureTables = new ArrayList<>();
        uuid = VitaPhoneApplication.getVitaInstance().getUserInfo().getAid() + "";
        // The "TABLE" extra is required; a missing extra or a getTime value that is not a number
        // makes the next line throw.
        dynamicMeasureModeTable = (DynamicMeasureTable) getIntent().getSerializableExtra("TABLE");
        getUpTime = Long.parseLong(dynamicMeasureModeTable.getGetTime());
        // A zero wake time falls back to 07:00 on the session's start day, or to 07:00 of the
        // following day when stopTime is later than that.
        if (0L == getUpTime) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(dynamicMeasureModeTable.getStartTime());
            startCalendar.set(Calendar.HOUR_OF_DAY, 7);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            getUpTime = startCalendar.getTimeInMillis();
            long bedStart = startCalendar.getTimeInMillis() + 24 * 3600 * 1000;
            if (stopTime > bedStart) {
                getUpTime = bedStart;
            }
        }
        // With a FriendsInfoBean extra the report is for that friend and userinfo is copied from
        // it; otherwise the logged-in user is reported.
        FriendsInfoBean friendsInfoBean = (FriendsInfoBean) getIntent().getSerializableExtra("FriendsInfoBean");
        if (friendsInfoBean == null) {
            userinfo = ((VitaPhoneApplication) getApplication()).getUserInfo();//用户信息
        } else {
            userinfo = new UserInfo();
            userinfo.setPid(friendsInfoBean.getPid());
            userinfo.setSurname(friendsInfoBean.getSurname());
            userinfo.setFirstname(friendsInfoBean.getFirstname());
            userinfo.setPhone(friendsInfoBean.getPhone());
            userinfo.setBirthdate(friendsInfoBean.getBirthdate());
            // Sex is stored as a string so initNewValue can compare it with "107".
            userinfo.setSex(friendsInfoBean.getSex() + "");
            userinfo.setAccount(friendsInfoBean.getLoginname());
        }
        pdfDataBean = new PdfDataBean();
        // For measure type 1 with more than 500 readings in total, for example 620, both lists are
        // rebuilt from DynamicUploadTask.selectKeyPoints. The selected readings are split back by
        // isdelete == 1. A null or empty selection leaves the lists as loaded.
        if (1 == dynamicMeasureModeTable.getMeasureType()) {
            ArrayList<DynamicDetailDateTable> listAll = new ArrayList<>();
            listAll.addAll(dynamicMeasureTables);
            listAll.addAll(deletedDynamicMeasureTables);
            int size = listAll.size();
            if (size > 500) {
                ArrayList<DynamicDetailDateTable> listPoints = DynamicUploadTask.selectKeyPoints(listAll);
                if (null == listPoints || listPoints.size() <= 0) return;
                deletedDynamicMeasureTables.clear();
                dynamicMeasureTables.clear();
                for (DynamicDetailDateTable table : listPoints) {
                    // Null entries in the selection are skipped.
                    if (null == table) continue;
                    if (table.getIsdelete() == 1) {
                        deletedDynamicMeasureTables.add(table);
                    } else {
                        dynamicMeasureTables.add(table);
                    }
                }
            }
        }

    }

    /**
     * Sets the title by report type. For a dynamic report of the logged-in user's own data, it
     * sets isSelf and shows a title-bar button that prints with save=false, reusing an existing
     * file. The retry layout prints with save=true, which regenerates the file.
     */
    protected void initView() {
        if (TextUtils.equals(EXTRA_VALUE_TYPE_COMPOSITE, getIntent().getStringExtra(EXTRA_KEY_TYPE))) {
            setTitle(getString(R.string.comprehensive_report));
        } else {
            setTitle(getString(R.string.dynamic_report));
            if (userinfo != null) {
                if (VitaPhoneApplication.getVitaInstance().getUserInfo() != null) {
                    if (userinfo.getPid() == VitaPhoneApplication.getVitaInstance().getUserInfo().getPid()) {
                        isSelf = true;
                        setBtnRightVisibile();
                        setRightBackgroundId(R.drawable.bg_title_button);
                        setRightTextId(R.string.detail_friends_report);
                        setRightTextColorId(R.color.text_color_base_middle);
                        setRightButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String wait = getString(R.string.measure_make_report_ing);
                                showLoading(wait);
                                // tvPrintHint is assigned further down in this method; the
                                // listener only runs on a click, by which time it is set.
                                tvPrintHint.setVisibility(View.VISIBLE);
                                tvPrintHint.setText(getString(R.string.pdf_printing_hint, filename));
                                printPdf(false);
                            }
                        });
                    }
                }
            }
        }

        mRePrintRl = (RelativeLayout) findViewById(R.id.rl_retry_print);
        // The retry layout gets a click handler only for the user's own report.
        if (isSelf) {
            mRePrintRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String wait = getString(R.string.measure_make_report_ing);
                    showLoading(wait);
                    tvPrintHint.setVisibility(View.VISIBLE);
                    tvPrintHint.setText(getString(R.string.pdf_printing_hint, filename));
                    printPdf(true);
                }
            });
        }
        tvPrintHint = (TextView) findViewById(R.id.tv_pdf_report_print_hint);
        mQuShiRb = (RadioButton) findViewById(R.id.rb_qushi);
        mQuShiRb.setOnCheckedChangeListener(this);
        mZhuZhuangRb = (RadioButton) findViewById(R.id.rb_zhuzhuang);
        mShuJuRb = (RadioButton) findViewById(R.id.rb_shuju);
        mZongRb = (RadioButton) findViewById(R.id.rb_zong);

        mZhuZhuangRb.setOnCheckedChangeListener(this);
        mShuJuRb.setOnCheckedChangeListener(this);
        mZongRb.setOnCheckedChangeListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);

        mViewPager = (ViewPager) findViewById(R.id.fl_content);
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 4 keeps every one of the four pages alive while switching tabs, so no
        // fragment is destroyed and recreated.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(this);
        // Checking the overall-report button fires onCheckedChanged, which selects page 0.
        mZongRb.setChecked(true);
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * 使用默认程序打开PDF文件
     */
    public void openPdfFileIntent(String path_name) {

        // NEW_TASK lets the viewer start as its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path_name);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.draralor.vitah1.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/pdf");

        // If no installed app handles application/pdf, startActivity throws and a message is shown
        // instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            showMsg(R.string.have_not_app_to_read_pdf);
        }
    }


    /**
     * For the user's own report, shows the finished hint and the retry control when a PDF from an
     * earlier print is already on disk.
     */
    private void checkLoaclPdfExists() {
        if (!isSelf) return;
        // The file name contains "/", so the report sits in a subfolder named after the user under
        // PathUtils.getFullPath(""). printPdf builds the same path, and the two must stay identical.
        filename = NameUtils.joinNonEmpty(userinfo.getSurname(), userinfo.getFirstname()) + "/" + getResources().getString(R.string.dynamic_report) + " - " + DateUtils.formatMillis(startTime, "yyyyMMddHHmmss") + ".pdf";
        filepath = PathUtils.getFullPath("") + filename;
        File file = new File(filepath);
        // 判断pdf 文件是否已经存在
        if (file.exists()) {
            tvPrintHint.setText(getString(R.string.pdf_print_finished, filename));
            mRePrintRl.setVisibility(View.VISIBLE);
            tvPrintHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * save=true forces a fresh file by deleting any existing one; save=false opens an existing
     * file. Composite reports and other users' reports only clear the loading state and hide the
     * print views.
     */
    private void printPdf(boolean save) {
        if (TextUtils.equals(EXTRA_VALUE_TYPE_COMPOSITE, getIntent().getStringExtra(EXTRA_KEY_TYPE))) {
            hideLoading();
            tvPrintHint.setVisibility(View.GONE);
            mRePrintRl.setVisibility(View.GONE);
            return;
        }
        if (!isSelf) {
            hideLoading();
            tvPrintHint.setVisibility(View.GONE);
            mRePrintRl.setVisibility(View.GONE);
            return;
        }
        filename = NameUtils.joinNonEmpty(userinfo.getSurname(), userinfo.getFirstname()) + "/" + getResources().getString(R.string.dynamic_report) + " - " + DateUtils.formatMillis(startTime, "yyyyMMddHHmmss") + ".pdf";
        filepath = PathUtils.getFullPath("") + filename;
        File file = new File(filepath);
        // 判断pdf 文件是否已经存在 → 删除重新生成
        if (file.exists() && save) {
            file.delete();
        }
        // If the file exists, it is opened. When
        // UploadFileTable.findUnUploadIsSuccessByMeasureNumber returns false for this measure
        // number, a new upload record is built and sent in an "uploadReport" broadcast limited to
        // this app's package.
        if (file.exists()) {
            tvPrintHint.setText(getString(R.string.pdf_print_finished, filename));
            hideLoading();
            openPdfFileIntent(filepath);
            mRePrintRl.setVisibility(View.VISIBLE);
            tvPrintHint.setVisibility(View.VISIBLE);
            if (dynamicMeasureModeTable != null) {
                boolean isSubmit = UploadFileTable.findUnUploadIsSuccessByMeasureNumber(dynamicMeasureModeTable.getMeaNumber());
                if (!isSubmit) {
                    buildUploadFileTable();
                    Intent intent = new Intent();
                    intent.setAction("uploadReport");
                    intent.setPackage(getPackageName());
                    intent.putExtra("TABLE", tableFile);
                    sendBroadcast(intent);
                }
            }
        } else {
            // When there is no file, the upload record is built first so savePDF has it. Rendering
            // then runs on a ThreadUtils background thread. The finish callback hops to the main
            // thread, shows the finished hint, hides loading and calls savePDF.
            buildUploadFileTable();
            final PdfHelper pdfHelper = new PdfHelper(this, filepath);
            pdfHelper.addPdfListener(new PdfHelper.PrintPdfFinish() {
                @Override
                public void onPrintPdfFinish(boolean isPrintFinish, String path) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPrintHint.post(new Runnable() {
                                @Override
                                public void run() {
                                    // runnable is posted rather than run, so the finished text is
                                    // set on a later pass of the main looper. onDestroy removes it
                                    // if it is still pending.
                                    tvPrintHint.post(runnable);
                                    tvPrintHint.setVisibility(View.VISIBLE);
                                    hideLoading();
                                    mRePrintRl.setVisibility(View.VISIBLE);
                                    savePDF();
                                }
                            });
                        }
                    });
                }

            });
            if (pdfDataBean != null) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        pdfHelper.printPdf(pdfDataBean);
                    }
                });
            }
        }
    }

    /**
     * Serializes every reading, shown then deleted, to JSON with a Gson whose exclusion strategy
     * is ModelTypeAdapter for Model. It applies the same 500-reading key-point reduction as init
     * for measure type 1. It then fills a new UploadFileTable with the file path, user, session
     * settings and wake time. isUploadSuccess starts at 0 and type is 3.
     */
    private void buildUploadFileTable() {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ModelTypeAdapter(null, Model.class)).create();
        ArrayList<DynamicDetailDateTable> listAll = new ArrayList<>();
        listAll.addAll(dynamicMeasureTables);
        listAll.addAll(deletedDynamicMeasureTables);
        int size = listAll.size();
        String body;
        if (1 == dynamicMeasureModeTable.getMeasureType() && size > 500) {
            ArrayList<DynamicDetailDateTable> listPoints = DynamicUploadTask.selectKeyPoints(listAll);
            body = gson.toJson(listPoints);
        } else {
            body = gson.toJson(listAll);
        }
        tableFile = new UploadFileTable();
        tableFile.setFilePath(filepath);
        tableFile.setIsUploadSuccess(0);
        tableFile.setAccount(userinfo.getAccount());
        tableFile.setMeaNum(dynamicMeasureModeTable.getMeaNumber() + "");
        tableFile.setType(3);
        tableFile.setUserId(userinfo.getPid() + "");
        // The creation time is stored as epoch milliseconds in a string.
        tableFile.setCpdfts(System.currentTimeMillis() + "");
        tableFile.setStartTime(startTime);
        tableFile.setStopTime(stopTime);
        tableFile.setCid(dynamicMeasureModeTable.getCid());
        tableFile.setDinterval(dynamicMeasureModeTable.getDinterval());
        tableFile.setDperiod(dynamicMeasureModeTable.getDperiod());
        tableFile.setNinterval(dynamicMeasureModeTable.getNinterval());
        tableFile.setNperiod(dynamicMeasureModeTable.getNperiod());
        tableFile.setDynamicJson(body);
        tableFile.setDataSource(dynamicMeasureModeTable.getDataSource());
        tableFile.setGetuptime(getUpTime);
        tableFile.setMeasureType(dynamicMeasureModeTable.getMeasureType());
    }

    /**
     * Runs after a fresh print. It persists the upload record, stamps and stores the print time on
     * the session, posts the session on EventBus, broadcasts "uploadReport" with the record, and
     * opens the PDF. It does nothing when no record was built.
     */
    private void savePDF() {
        if (tableFile == null) return;
        UploadFileTable.saveOrUpdatePdf(tableFile);
        Intent intent = new Intent();
        intent.setAction("uploadReport");
        intent.setPackage(getPackageName());
        intent.putExtra("TABLE", tableFile);
        dynamicMeasureModeTable.setPrintPdfTime(System.currentTimeMillis());
        DynamicMeasureTable.updatePrintReport(dynamicMeasureModeTable.getPrintPdfTime(), dynamicMeasureModeTable);
        EventBus.getDefault().post(dynamicMeasureModeTable);
        sendBroadcast(intent);
        openPdfFileIntent(filepath);
    }

    /**
     * Pages 0-3 follow the fragments list order; the matching radio button is checked through
     * onPageSelected.
     */
    public void switchTab(int position) {
        mViewPager.setCurrentItem(position);
    }


    /**
     * Returns the live list, which init may have reduced to key points for large measure-type-1
     * sessions.
     */
    public List<DynamicDetailDateTable> getList() {
        return dynamicMeasureTables;
    }

    public DynamicMeasureTable getTable() {
        return dynamicMeasureModeTable;
    }

    public UserInfo getFriend() {
        return userinfo;
    }

    public String getUuid() {
        return uuid;
    }

    public MeasureReport getPrintData() {
        return allDatas;
    }


    public List<InfoModel> getInfoModelList() {
        return listModels;
    }

    /**
     * Holds only the 24-hour positive systolic values, filled on the io thread by calculateValues.
     */
    public List<Integer> getSysData() {
        return sysData;
    }

    public List<Integer> getDiaData() {
        return diaData;
    }

    public List<Integer> getHrData() {
        return hrData;
    }

    public PdfDataBean getPdfDataBean() {
        return pdfDataBean;
    }

    // 我们来计算比例
    private void initBar() {
        // Each histogram has 15 buckets, and each reading adds 100/size to its bucket, so the
        // buckets hold percentages summing to about 100. Example: 4 systolic readings with 3 of
        // them in 111-120 give sysRate[4] = 75. Empty data leaves all buckets at zero.
        sysRate = new float[15];
        diaRate = new float[15];
        hrRate = new float[15];
        // Systolic buckets are: up to 80, then ten-wide ranges with inclusive upper ends up to
        // 210, then above 210. Only positive values reach sysData, so bucket 0 covers 1-80.
        if (sysData != null && sysData.size() > 0) {
            float size = sysData.size();
            for (int num : sysData) {
                if (num <= 80) // 80 区域
                {
                    sysRate[0] += 100f / size;
                } else if (num > 80 && num <= 90) // 90区域 (80-90)
                {
                    sysRate[1] += 100f / size;
                } else if (num > 90 && num <= 100)// 100 区域(90-100)
                {
                    sysRate[2] += 100f / size;
                } else if (num > 100 && num <= 110) // 110 区域(100-110)
                {
                    sysRate[3] += 100f / size;
                } else if (num > 110 && num <= 120) // 120 区域(110-120)
                {
                    sysRate[4] += 100f / size;
                } else if (num > 120 && num <= 130) // 130 区域 （120-130）
                {
                    sysRate[5] += 100f / size;
                } else if (num > 130 && num <= 140) // 140 区域 （130~140）
                {
                    sysRate[6] += 100f / size;
                } else if (num > 140 && num <= 150) // 150 区域(140-150)
                {
                    sysRate[7] += 100f / size;
                } else if (num > 150 && num <= 160) // 160 区域(150-160)
                {
                    sysRate[8] += 100f / size;
                } else if (num > 160 && num <= 170) // 170 区域(160-170)
                {
                    sysRate[9] += 100f / size;
                } else if (num > 170 && num <= 180) // 180 区域(170-180)
                {
                    sysRate[10] += 100f / size;
                } else if (num > 180 && num <= 190) // 190 区域（180-190）
                {
                    sysRate[11] += 100f / size;
                } else if (num > 190 && num <= 200) // 200 区域（190-200）
                {
                    sysRate[12] += 100f / size;
                } else if (num > 200 && num <= 210) // 210 区域（200-210）
                {
                    sysRate[13] += 100f / size;
                } else if (num > 210) // 210+ 区域 （>210）
                {
                    sysRate[14] += 100f / size;
                }
            }
        }
        // Diastolic buckets are: up to 50, then ten-wide ranges with inclusive upper ends up to
        // 180, then above 180.
        if (diaData != null && diaData.size() > 0) {
            float size = diaData.size();
            for (int num : diaData) {
                if (num <= 50) // 50 区域
                {
                    diaRate[0] += 100f / size;
                } else if (num > 50 && num <= 60) // 60 区域 (50-60)
                {
                    diaRate[1] += 100f / size;
                } else if (num > 60 && num <= 70)// 70 区域(60-70)
                {
                    diaRate[2] += 100f / size;
                } else if (num > 70 && num <= 80) // 80 区域(70-80)
                {
                    diaRate[3] += 100f / size;
                } else if (num > 80 && num <= 90) // 90 区域(80-90)
                {
                    diaRate[4] += 100f / size;
                } else if (num > 90 && num <= 100) // 100 区域 （90-100）
                {
                    diaRate[5] += 100f / size;
                } else if (num > 100 && num <= 110) // 110 区域 （100~110）
                {
                    diaRate[6] += 100f / size;
                } else if (num > 110 && num <= 120) // 120 区域(110-120)
                {
                    diaRate[7] += 100f / size;
                } else if (num > 120 && num <= 130) // 130 区域(120-130)
                {
                    diaRate[8] += 100f / size;
                } else if (num > 130 && num <= 140) // 140 区域(130-140)
                {
                    diaRate[9] += 100f / size;
                } else if (num > 140 && num <= 150) // 150 区域（140-150）
                {
                    diaRate[10] += 100f / size;
                } else if (num > 150 && num <= 160) // 160 区域（150-160）
                {
                    diaRate[11] += 100f / size;
                } else if (num > 160 && num <= 170) // 170 区域（160-170）
                {
                    diaRate[12] += 100f / size;
                } else if (num > 170 && num <= 180) // 180 区域（170-180）
                {
                    diaRate[13] += 100f / size;
                } else if (num > 180) // 180+ 区域 （>180）
                {
                    diaRate[14] += 100f / size;
                }
            }
        }
        // Heart-rate buckets use the same bounds as diastolic: up to 50, ten-wide to 180, then
        // above 180.
        if (hrData != null && hrData.size() > 0) {
            float size = hrData.size();
            for (int num : hrData) {
                if (num <= 50) // 50 区域
                {
                    hrRate[0] += 100f / size;
                } else if (num > 50 && num <= 60) // 60 区域 (50-60)
                {
                    hrRate[1] += 100f / size;
                } else if (num > 60 && num <= 70) // 70 区域 (60-70)
                {
                    hrRate[2] += 100f / size;
                } else if (num > 70 && num <= 80) // 80 区域(70-80)
                {
                    hrRate[3] += 100f / size;
                } else if (num > 80 && num <= 90) // 90 区域(80-90)
                {
                    hrRate[4] += 100f / size;
                } else if (num > 90 && num <= 100) // 100 区域 (90-100)
                {
                    hrRate[5] += 100f / size;
                } else if (num > 100 && num <= 110) // 110 区域 (100-110)
                {
                    hrRate[6] += 100f / size;
                } else if (num > 110 && num <= 120) // 120 区域(110-120)
                {
                    hrRate[7] += 100f / size;
                } else if (num > 120 && num <= 130) // 130 区域(120-130)
                {
                    hrRate[8] += 100f / size;
                } else if (num > 130 && num <= 140) // 140 区域(130-140)
                {
                    hrRate[9] += 100f / size;
                } else if (num > 140 && num <= 150) // 150 区域（140-150）
                {
                    hrRate[10] += 100f / size;
                } else if (num > 150 && num <= 160) // 160 区域（150-160）
                {
                    hrRate[11] += 100f / size;
                } else if (num > 160 && num <= 170) // 170 区域（160-170）
                {
                    hrRate[12] += 100f / size;
                } else if (num > 170 && num <= 180) // 180 区域（170-180）
                {
                    hrRate[13] += 100f / size;
                } else if (num > 180) // 180+ 区域 （>180）
                {
                    hrRate[14] += 100f / size;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also fires this listener; only the newly checked button switches the
        // page.
        if (!isChecked) return;
        switch (buttonView.getId()) {
            case R.id.rb_zong:
                switchTab(0);
                break;
            case R.id.rb_qushi:
                switchTab(1);
                break;
            case R.id.rb_zhuzhuang:
                switchTab(2);
                break;
            case R.id.rb_shuju:
                switchTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Syncing back stops after one round. setChecked on an already checked button fires no
        // change, and setCurrentItem on the current page changes nothing.
        switch (position) {
            case 0:
                mZongRb.setChecked(true);
                break;
            case 1:
                mQuShiRb.setChecked(true);
                break;
            case 2:
                mZhuZhuangRb.setChecked(true);
                break;
            case 3:
                mShuJuRb.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves fragments from the given list by position; FragmentPagerAdapter keeps created
     * fragments in the FragmentManager, so the list order must stay fixed.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> adapterFragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.adapterFragments = fragments;
        }

        @Override
        public Fragment getItem(int pos) {
            return adapterFragments.get(pos);
        }

        @Override
        public int getCount() {
            return adapterFragments.size();
        }
    }

    public static final String EXTRA_KEY_TYPE = "TYPE";
    /**
     * Value of the "TYPE" intent extra that selects the comprehensive title and makes printPdf
     * return without printing.
     */
    public static final String EXTRA_VALUE_TYPE_COMPOSITE = "composite";//综合报告

    /**
     * Posted to tvPrintHint after a print finishes; it reads filename at run time.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            tvPrintHint.setText(getString(R.string.pdf_print_finished, filename));
        }
    };

}
