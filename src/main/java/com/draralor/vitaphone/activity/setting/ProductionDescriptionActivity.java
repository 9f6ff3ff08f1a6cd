/*
 * Shows the usage-instructions screen. Tapping the installation guide or the production video
 * opens WebViewActivity with the tapped text as its title and one of four URLs. The user's
 * skip-auto-calibrate preference picks between the plain and the calibrate variant of each link.
 */
package com.draralor.vitaphone.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.base.WebViewActivity;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.net.request.HttpUtils;

/**
 * @Description: 使用说明
 */
public class ProductionDescriptionActivity extends BaseTitleActivity {
    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_production_description);
        setTitle(R.string.public_production_tv_production_description);
    }

    @OnClick({R.id.tv_installation_guide, R.id.tv_production_video})
    public void onClick(View v) {
        Intent mIntent = new Intent(this, WebViewActivity.class);
        // The title comes from the tapped view's own text, so both bound ids must be TextViews or
        // this cast throws.
        String title = ((TextView) v).getText().toString();
        mIntent.putExtra("title", title);
        switch (v.getId()) {
            case R.id.tv_installation_guide:
                // A preference value of exactly 1 picks the URL without calibration; any other
                // value takes the calibrate URL.
                if(1== UserPrefs.getSkipAutoCalibrate()){
                    mIntent.putExtra("url", HttpUtils.resolveUrl(getString(R.string.operation_help_url), 4));

                }else {
                    mIntent.putExtra("url", HttpUtils.resolveUrl(getString(R.string.operation_help_calibrate_url), 4));

                }

                break;
            case R.id.tv_production_video:
                if(1== UserPrefs.getSkipAutoCalibrate()){
                    mIntent.putExtra("url", HttpUtils.resolveUrl(getString(R.string.operation_help_video_url), 4));

                }else {
                    mIntent.putExtra("url", HttpUtils.resolveUrl(getString(R.string.operation_help_video_calibrate_url), 4));

                }

                break;
        }

        // Only the two bound ids reach this method, so the intent always carries a url extra set
        // by one of the branches above.
        startActivity(mIntent);
    }
}
