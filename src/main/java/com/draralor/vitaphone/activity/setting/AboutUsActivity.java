/*
 * Shows a static About Us screen: the title comes from a string resource and all content comes
 * from the activity_about_us layout.
 */
package com.draralor.vitaphone.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;

@SuppressLint("ResourceAsColor")
public class AboutUsActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setContentView(R.layout.activity_about_us);
    }


    private void initTitle() {
        setTitle(getString(R.string.setting_about_us));
    }
}
