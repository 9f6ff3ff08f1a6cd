/*
 * Uses a layout holding a SlideMenu as the screen, and lets subclasses add menu content by
 * inflating a layout into that SlideMenu. inflateMenu does nothing if the SlideMenu was not found.
 * It relies on the slideMenu field that onCreate fills in, so it must be called after
 * super.onCreate.
 */
package com.draralor.vitaphone.base;

import android.os.Bundle;

import com.aretha.slidemenu.SlideMenu;
import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;

public class BaseSlideMenuActivity extends BaseControlActivity {

    static final String TAG = "BaseSlideMenuActivity";
    protected SlideMenu slideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "setContentView");
        setContentView((int) R.layout.activity_slidemenu);
        LogUtils.info(TAG, "after setContentView");
        this.slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
    }

    public void inflateMenu(int layoutId) {
        if (this.slideMenu != null) {
            getLayoutInflater().inflate(layoutId, this.slideMenu, true);
        }
    }
}
