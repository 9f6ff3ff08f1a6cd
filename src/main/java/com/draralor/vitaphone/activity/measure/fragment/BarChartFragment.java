/*
 * Builds three histograms (systolic, diastolic and heart rate) from value lists supplied by the
 * host activity. initData fetches the lists and turns each into 15 percentage buckets. showImage
 * then renders each set through BarChartBitmap into its ImageView. The xLine arrays label the
 * bucket edges and yLine1 labels the percentage scale. The most recent BarChartBitmap is kept in a
 * field and recycled in onDestroy.
 */
package com.draralor.vitaphone.activity.measure.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.report.composite.CompositeReportActivity;
import com.draralor.vitaphone.views.BarChartBitmap;
import com.bravitec.frame.ui.BasePresenterFragment;

import java.util.List;

public class BarChartFragment extends BasePresenterFragment {
    /**
     * 显示画好的bp
     */
    private ImageView iv_sys, iv_dia, iv_hr;
    private BarChartBitmap drawBarBitmap;


    /**
     * Y-axis labels run from 100 down to 25, matching bucket values that are percentages of all
     * readings.
     */
    public static String[] yLine1 = {"100", "75", "50", "25"};
    /**
     * Systolic edges are 16 labels around 15 buckets: up to 80, then 10-wide steps to 210, and
     * above 210 shown as 300.
     */
    public static String[] xLine1 = {"0", "80", "90", "100", "110", "120", "130", "140", "150", "160", "170", "180", "190", "200", "210", "300"};
    /**
     * Diastolic edges: up to 50, then 10-wide steps to 180, and above 180 shown as 250.
     */
    public static String[] xLine2 = {"0", "50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150", "160", "170", "180", "250"};
    /**
     * Heart-rate edges match the diastolic ones, but the top label is 300.
     */
    public static String[] xLine3 = {"0", "50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150", "160", "170", "180", "300"};

    /**
     * Each array holds 15 percentages that add up to about 100 when its list has data, and stays
     * all zero when the list is null or empty.
     */
    private float[] sysRate;
    private float[] diaRate;
    private float[] hrRate;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // drawBarBitmap is still null if the fragment is destroyed before showImage runs.
        if (drawBarBitmap != null) {
            drawBarBitmap.recycleBitmap();
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_bar;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        iv_sys = (ImageView) findViewById(R.id.iv_sys);
        iv_dia = (ImageView) findViewById(R.id.iv_dia);
        iv_hr = (ImageView) findViewById(R.id.iv_hr);
    }

    private void showImage() {

            // The integer argument is 1 for both pressure charts and 2 for heart rate. Each call
            // reassigns drawBarBitmap.
            drawBarBitmap = new BarChartBitmap(getActivity(),VitaPhoneApplication.getVitaInstance().getString(R.string.sys_unit_bar), yLine1, xLine1, sysRate, 1, "bar1.png");
            iv_sys.setImageBitmap(drawBarBitmap.getBitmap());

            drawBarBitmap = new BarChartBitmap(getActivity(), VitaPhoneApplication.getVitaInstance().getString(R.string.dia_unit_bar), yLine1, xLine2, diaRate, 1, "bar2.png");
            iv_dia.setImageBitmap(drawBarBitmap.getBitmap());

            drawBarBitmap = new BarChartBitmap(getActivity(),VitaPhoneApplication.getVitaInstance().getString(R.string.hr_unit_bar), yLine1, xLine3, hrRate, 2, "bar3.png");
            iv_hr.setImageBitmap(drawBarBitmap.getBitmap());
    }

    @Override
    public void initData() {
        super.initData();

        List<Integer> sysData ;
        List<Integer> diaData;
        List<Integer> hrData;
        // Only two hosts are handled. Any activity that is not a PrintReportActivity is cast to
        // CompositeReportActivity, so another host would throw ClassCastException.
        if(getActivity() instanceof PrintReportActivity){
            PrintReportActivity activity = (PrintReportActivity) getActivity();
            sysData = activity.getSysData();
            diaData = activity.getDiaData();
            hrData = activity.getHrData();
        }else{
            CompositeReportActivity activity = (CompositeReportActivity) getActivity();
            sysData = activity.getSysValues();
            diaData = activity.getDiaValues();
            hrData = activity.getHrValues();
        }


        // New arrays on each call keep repeated initData calls from adding to old rates.
        sysRate = new float[15];
        diaRate = new float[15];
        hrRate = new float[15];


        // Each reading adds 100/size to its bucket. Upper bounds are inclusive, so 90 lands in
        // bucket 1 and 91 in bucket 2. Example: readings 85, 85, 125 and 215 give sysRate[1]=50,
        // sysRate[5]=25 and sysRate[14]=25.
        if(sysData!=null && sysData.size()>0){
            int size = sysData.size();
            for(int value : sysData){
                // The first bucket also takes zero and negative readings.
                if(value<=80){
                    sysRate[0]+=(100/(float)size);

                }else if(value>80 && value<=90){
                    sysRate[1]+=(100/(float)size);

                }else if(value>90 && value<=100){
                    sysRate[2]+=(100/(float)size);

                }else if(value>100 && value<=110){
                    sysRate[3]+=(100/(float)size);

                }else if(value>110 && value<=120){
                    sysRate[4]+=(100/(float)size);

                }else if(value>120 && value<=130){
                    sysRate[5]+=(100/(float)size);

                }else if(value>130 && value<=140){
                    sysRate[6]+=(100/(float)size);

                }else if(value>140 && value<=150){
                    sysRate[7]+=(100/(float)size);

                }else if(value>150 && value<=160){
                    sysRate[8]+=(100/(float)size);

                }else if(value>160 && value<=170){
                    sysRate[9]+=(100/(float)size);

                }else if(value>170 && value<=180){
                    sysRate[10]+=(100/(float)size);

                }else if(value>180 && value<=190){
                    sysRate[11]+=(100/(float)size);

                }else if(value>190 && value<=200){
                    sysRate[12]+=(100/(float)size);

                }else if(value>200 && value<=210){
                    sysRate[13]+=(100/(float)size);

                }else if(value>210){
                    sysRate[14]+=(100/(float)size);

                }
            }

        }

        // Same scheme with edges starting at 50. Example: readings 72, 80 and 95 give
        // diaRate[3]≈66.67 and diaRate[5]≈33.33.
        if(diaData!=null && diaData.size()>0){
            int size = diaData.size();
            for(int value : diaData){
                if(value<=50){
                    diaRate[0]+=(100/(float)size);

                }else if(value>50 && value<=60){
                    diaRate[1]+=(100/(float)size);

                }else if(value>60 && value<=70){
                    diaRate[2]+=(100/(float)size);

                }else if(value>70 && value<=80){
                    diaRate[3]+=(100/(float)size);

                }else if(value>80 && value<=90){
                    diaRate[4]+=(100/(float)size);

                }else if(value>90 && value<=100){
                    diaRate[5]+=(100/(float)size);

                }else if(value>100 && value<=110){
                    diaRate[6]+=(100/(float)size);

                }else if(value>110 && value<=120){
                    diaRate[7]+=(100/(float)size);

                }else if(value>120 && value<=130){
                    diaRate[8]+=(100/(float)size);

                }else if(value>130 && value<=140){
                    diaRate[9]+=(100/(float)size);

                }else if(value>140 && value<=150){
                    diaRate[10]+=(100/(float)size);

                }else if(value>150 && value<=160){
                    diaRate[11]+=(100/(float)size);

                }else if(value>160 && value<=170){
                    diaRate[12]+=(100/(float)size);

                }else if(value>170 && value<=180){
                    diaRate[13]+=(100/(float)size);

                }else if(value>180){
                    diaRate[14]+=(100/(float)size);

                }
            }

        }

        // Heart rate uses the same bucket edges as diastolic, so a rate of 181 falls into
        // hrRate[14].
        if(hrData!=null && hrData.size()>0){
            int size = hrData.size();
            for(int value : hrData){
                if(value<=50){
                    hrRate[0]+=(100/(float)size);

                }else if(value>50 && value<=60){
                    hrRate[1]+=(100/(float)size);

                }else if(value>60 && value<=70){
                    hrRate[2]+=(100/(float)size);

                }else if(value>70 && value<=80){
                    hrRate[3]+=(100/(float)size);

                }else if(value>80 && value<=90){
                    hrRate[4]+=(100/(float)size);

                }else if(value>90 && value<=100){
                    hrRate[5]+=(100/(float)size);

                }else if(value>100 && value<=110){
                    hrRate[6]+=(100/(float)size);

                }else if(value>110 && value<=120){
                    hrRate[7]+=(100/(float)size);

                }else if(value>120 && value<=130){
                    hrRate[8]+=(100/(float)size);

                }else if(value>130 && value<=140){
                    hrRate[9]+=(100/(float)size);

                }else if(value>140 && value<=150){
                    hrRate[10]+=(100/(float)size);

                }else if(value>150 && value<=160){
                    hrRate[11]+=(100/(float)size);

                }else if(value>160 && value<=170){
                    hrRate[12]+=(100/(float)size);

                }else if(value>170 && value<=180){
                    hrRate[13]+=(100/(float)size);

                }else if(value>180){
                    hrRate[14]+=(100/(float)size);

                }
            }

        }



        // This must run after all three arrays are filled and after initView has bound the image
        // views.
        showImage();

    }
}
