/*
 * Shows four HRV figures, each both as a number and on its own status view. The figures come from
 * an HrvDataBean in the launching Intent under the key 'hrvDatabean' or, if that extra is absent,
 * from built-in sample values.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.views.TempStatusView;

@SuppressLint("ResourceAsColor")
public class HrvHelpActivity extends BaseTitleActivity {

    /**
     * Each status view here is paired with the text view of the same prefix below, and both
     * receive the same number.
     */
    private TempStatusView tiredStatusView;
    private TempStatusView jsylStatusView;
    private TempStatusView ylzsStatusView;
    private TempStatusView kynlStatusView;

    private TextView tiredValueView;                                        // 疲劳值
    private TextView jsylValueView;                                         // 精神压力
    private TextView ylzsValueView;                                         // 应变指数
    private TextView kynlValueView;                                         // 抗压能力

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hrv_help);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setTitle(getResources().getString(R.string.hrv_help));

        initViews();

        showData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tiredValueView = (TextView) findViewById(R.id.tv_tired_value);
        jsylValueView = (TextView) findViewById(R.id.tv_jsyl_value);
        ylzsValueView = (TextView) findViewById(R.id.tv_ylzs_value);
        kynlValueView = (TextView) findViewById(R.id.tv_kynl_value);

        tiredStatusView = (TempStatusView) findViewById(R.id.tired_status_view);
        jsylStatusView = (TempStatusView) findViewById(R.id.jsyl_status_view);
        ylzsStatusView = (TempStatusView) findViewById(R.id.ylzs_status_view);
        kynlStatusView = (TempStatusView) findViewById(R.id.kynl_status_view);
    }

    /**
     * 数据显示
     */
    protected void showData() {
        Intent intent = getIntent();
        HrvDataBean hrvDataBean = (HrvDataBean) intent.getSerializableExtra("hrvDatabean");

        // Sample values 30, 60, 69 and 56 are used only when no HrvDataBean was passed; when one
        // is passed, all four come from it.
        int tired = 30;
        int jsyl = 60;
        int ylzs = 69;
        int kynl = 56;
        if (hrvDataBean != null) {
            tired = hrvDataBean.getTired();
            jsyl = hrvDataBean.getJsyl();
            ylzs = hrvDataBean.getYlzs();
            kynl = hrvDataBean.getKynl();
        }
        // Numbers are shown as plain integers through string concatenation, with no formatting or
        // unit.
        tiredValueView.setText(tired + "");
        jsylValueView.setText(jsyl + "");
        ylzsValueView.setText(ylzs + "");
        kynlValueView.setText(kynl + "");

        // The same values go to the status views in the same order as to the text views above.
        tiredStatusView.setTempValue(tired);
        jsylStatusView.setTempValue(jsyl);
        ylzsStatusView.setTempValue(ylzs);
        kynlStatusView.setTempValue(kynl);
    }

}
