/*
 * Feeds the detail rows of one dynamic measurement to four report pages, shown in a swipeable
 * pager with a matching row of radio buttons. onCreate first builds the page list and loads the
 * detail rows, the measurement record and the PDF data. It then wires the pager, and only after
 * that runs readMeasureTimes and classifyRecords on an IO thread. Those two fill the period times,
 * the in-period and out-of-period split and the value lists in place, so the public getters return
 * empty value lists until that work ends. Tab taps and page swipes keep each other in step through
 * onCheckedChanged and onPageSelected.
 */
package com.draralor.vitaphone.activity.report.composite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.measure.fragment.BarChartFragment;
import com.draralor.vitaphone.activity.measure.fragment.DataSheetFragment;
import com.draralor.vitaphone.activity.measure.fragment.GeneralReportFragment;
import com.draralor.vitaphone.activity.measure.fragment.TrendChartFragment;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.model.InfoModel;
import com.draralor.vitaphone.util.DateUtils;
import com.pelveno.PdfDataBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the four report pages of one dynamic measurement and computes the shared data they read
 * through the getters below. The page order is fixed in initReportData: 0 overall, 1 trend, 2
 * bar, 3 data sheet.
 */
public class CompositeReportActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {


    private final String TAG = CompositeReportActivity.class.getSimpleName();
    public static final String TAB_EXTRA = "TAB";
    protected ViewPager viewPager;
    protected RadioGroup tabGroup;

    private RadioButton trendRadio;
    private RadioButton barRadio;
    private RadioButton dataRadio;
    private RadioButton overallRadio;


    private int selectedTab = -1;
    FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    /**
     * Rows from DynamicDataManager.getListShow(); a null result becomes an empty list, so
     * classifyRecords never loops over null.
     */
    private List<DynamicDetailDateTable> detailTables;

    //测量记录
    private DynamicMeasureTable measureTable;
    //测量开始时间、结束时间
    private long startTime;
    private long stopTime;
    private String startTimeText;
    private String stopTimeText;
    /**
     * Minutes after midnight of the period's end and start, parsed from the two halves of
     * getDperiod() split on '-'; for example "22:00" gives 22*60+0 = 1320.
     */
    private long stopMinutes;
    private long startMinutes;

    /**
     * Filled by classifyRecords with the rows whose start time of day falls inside the measurement
     * period, and with those outside it.
     */
    private List<DynamicDetailDateTable> inRangeTables;
    private List<DynamicDetailDateTable> outRangeTables;

    private UserInfo userInfo;
    private String aid;

    private PdfDataBean pdfData;

    /**
     * These three lists hold only positive readings, while infoModels gets one entry for every
     * row.
     */
    private List<Integer> sysValues = new ArrayList<>();
    private List<Integer> diaValues = new ArrayList<>();
    private List<Integer> hrValues = new ArrayList<>();
    private List<InfoModel> infoModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_report);

        // initReportData must run first. initReportViews hands its fragment list to the pager
        // adapter, and the background work below reads the extras and tables that initReportData
        // loads.
        initReportData();
        initReportViews();

        showLoading(getString(
            R.string.public_wait));
        // Parsing and classifying run off the main thread; the loading indicator is hidden on both
        // completion and error, so a period string that fails to parse still ends the wait.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // readMeasureTimes must come first because classifyRecords compares each row
                // against startMinutes and stopMinutes.
                readMeasureTimes();
                classifyRecords();
                emitter.onNext(1);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Integer integer) {

                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onComplete() {
                    hideLoading();

                }
            });

    }

    @Override
    public void onBackPressed() {
        onStateNotSaved();
        super.onBackPressed();
    }

    /**
     * Returns the longest prefix of str whose cost fits in length. Each char costs its byte count
     * in enc, plus one extra for 'm', 'w' or any upper-case letter. With UTF-8 and length 5,
     * "aMMb" gives "aMM": the costs are 1+2+2 = 5, and 'b' would push the total to 6. A null str
     * gives null, and an unknown enc throws UnsupportedEncodingException.
     */
    public String cutByByteLength(String str, int length, String enc) throws UnsupportedEncodingException {
        if (null == str) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char[] cTemp = str.toCharArray();
        int len = length;
        for (char c : cTemp) {
            if (c == 'm' || c == 'w' || Character.isUpperCase(c)) {
                len--;
            }
            String temp = String.valueOf(c);
            len -= temp.getBytes(enc).length;
            if (len < 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and drops the references to the report data held by
        // this activity.
        releaseFields();
    }


    private void releaseFields() {
        userInfo = null;
        fragments = null;
        detailTables = null;
        inRangeTables = null;
        outRangeTables = null;
        sysValues = null;
        diaValues = null;
        hrValues = null;
        infoModels = null;
        pdfData = null;
    }


    /**
     * Sorts each row into inRangeTables or outRangeTables by its start time of day, at minute
     * precision. When the period crosses midnight, for example 22:00-06:00 (1320 > 360), a row is
     * in range at or after 1320 or before 360: 23:30 (1410) and 05:59 (359) are in, 06:00 is out.
     * Otherwise the range includes the start and excludes the stop, so equal start and stop puts
     * every row out of range.
     */
    private void classifyRecords() {
        for (DynamicDetailDateTable table : detailTables) {
            String timeString = DateUtils.formatMillis(table.getSts(), "HH:mm");
            if (startMinutes > stopMinutes) {
                if (parseMinutes(timeString) >= startMinutes || parseMinutes(timeString) < stopMinutes) {
                    inRangeTables.add(table);
                } else {
                    outRangeTables.add(table);
                }
            } else {
                if (parseMinutes(timeString) >= startMinutes && parseMinutes(timeString) < stopMinutes) {
                    inRangeTables.add(table);
                } else {
                    outRangeTables.add(table);
                }
            }

            // Every row, in range or not, becomes an InfoModel with its three readings and an
            // HH:mm:ss label, in detailTables order.
            infoModels.add(new InfoModel(table.getSys(), table.getDia(), table.getHr(), DateUtils.formatMillis(table.getSts(), "HH:mm:ss"), table.getSts()));

            if (table.getSys() > 0) {
                sysValues.add(table.getSys());
            }
            if (table.getDia() > 0) {
                diaValues.add(table.getDia());
            }
            if (table.getHr() > 0) {
                hrValues.add(table.getHr());
            }
        }
    }

    /**
     * 处理测量时间
     */
    private void readMeasureTimes() {
        startTime = measureTable.getStartTime();
        stopTime = measureTable.getStopTime();
        String startDate = DateUtils.formatMillis(startTime, "yyyy/MM/dd");
        // This local shadows the field: it is the actual clock time of the start, used only for
        // pdfData.dateTime, while the field gets the period's start text below.
        String startTimeText = DateUtils.formatMillis(startTime, "HH:mm:ss");
        // The period string must split into at least two parts on '-'; otherwise reading index 1
        // throws, and the stream's onError receives the exception.
        String[] ccMeasureTimes = this.measureTable.getDperiod().split("-");
        stopTimeText = ccMeasureTimes[1];
        this.startTimeText = ccMeasureTimes[0];
        stopMinutes = parseMinutes(stopTimeText);
        startMinutes = parseMinutes(this.startTimeText);

        // pdfData is the intent's "PDF" extra; dateTime is set as "yyyy/MM/dd HH:mm:ss" from the
        // actual start.
        pdfData.dateTime = startDate + " " + startTimeText;
    }

    /**
     * Uses the first two colon-separated fields, so "07:45" and "07:45:30" both give 7*60+45 =
     * 465. Any extra fields are ignored, and a non-numeric field throws NumberFormatException.
     */
    private long parseMinutes(String timeString) {
        String[] times = timeString.split(":");
        return Long.parseLong(times[0]) * 60 + Long.parseLong(times[1]);
    }

    protected void initReportData() {
        TrendChartFragment trendFragment = new TrendChartFragment();
        BarChartFragment barFragment = new BarChartFragment();
        DataSheetFragment dataFragment = new DataSheetFragment();
        GeneralReportFragment generalFragment = new GeneralReportFragment();

        // The order of this list fixes the page index that onCheckedChanged and onPageSelected map
        // to each radio button.
        fragments = new ArrayList<>();
        fragments.add(generalFragment);
        fragments.add(trendFragment);
        fragments.add(barFragment);
        fragments.add(dataFragment);

        fragmentManager = getSupportFragmentManager();

        detailTables = new ArrayList<>();
        inRangeTables = new ArrayList<>();
        outRangeTables = new ArrayList<>();
        detailTables = DynamicDataManager.getListShow();
        if (detailTables == null) {
            detailTables = new ArrayList<>();
        }

        // The account id is turned into a string by concatenating an empty string.
        aid = VitaPhoneApplication.getVitaInstance().getUserInfo().getAid() + "";
        measureTable = (DynamicMeasureTable) getIntent().getSerializableExtra("TABLE");

        userInfo = ((VitaPhoneApplication) getApplication()).getUserInfo();

        pdfData = (PdfDataBean) getIntent().getSerializableExtra("PDF");

    }

    protected void initReportViews() {
        setTitle(getString(R.string.comprehensive_report));

        trendRadio = (RadioButton) findViewById(R.id.rb_qushi);
        trendRadio.setOnCheckedChangeListener(this);
        barRadio = (RadioButton) findViewById(R.id.rb_zhuzhuang);
        dataRadio = (RadioButton) findViewById(R.id.rb_shuju);
        overallRadio = (RadioButton) findViewById(R.id.rb_zong);

        barRadio.setOnCheckedChangeListener(this);
        dataRadio.setOnCheckedChangeListener(this);
        overallRadio.setOnCheckedChangeListener(this);

        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        viewPager = (ViewPager) findViewById(R.id.fl_content);
        PrintReportActivity.MyPagerAdapter mAdapter = new PrintReportActivity.MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // A limit of 4 is more than the three other pages, so once a page is built the pager keeps
        // it alive instead of recreating it on swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);


        // Must run after the listeners and adapter are set: checking the button fires
        // onCheckedChanged, which shows page 0.
        overallRadio.setChecked(true);
    }

    public void showTab(int tab) {
        viewPager.setCurrentItem(tab);
    }

    public List<DynamicDetailDateTable> getDetailTables() {
        return detailTables;
    }

    public DynamicMeasureTable getMeasureTable() {
        return measureTable;
    }


    public UserInfo getUserInfo2() {
        return userInfo;
    }

    public String getAid2() {
        return aid;
    }

    public List<InfoModel> getInfoModels() {
        return infoModels;
    }

    public List<Integer> getSysValues() {
        return sysValues;
    }

    public List<Integer> getDiaValues() {
        return diaValues;
    }

    public List<Integer> getHrValues() {
        return hrValues;
    }

    public PdfDataBean getPdfData() {
        return pdfData;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the button that becomes checked moves the pager, so the uncheck event of the
        // previous button is ignored.
        if (!isChecked) {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.rb_qushi:
                showTab(1);
                break;
            case R.id.rb_shuju:
                showTab(3);
                break;
            case R.id.rb_zhuzhuang:
                showTab(2);
                break;
            case R.id.rb_zong:
                showTab(0);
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
        // The inverse mapping of onCheckedChanged. Checking a button calls back into
        // onCheckedChanged, which sets the page that is already current, so the two listeners do
        // not loop.
        switch (position) {
            case 0:
                overallRadio.setChecked(true);
                break;
            case 1:
                trendRadio.setChecked(true);
                break;
            case 2:
                barRadio.setChecked(true);
                break;
            case 3:
                dataRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
