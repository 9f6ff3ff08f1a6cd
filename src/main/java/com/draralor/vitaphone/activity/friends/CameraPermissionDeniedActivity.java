/*
 * Shows a static screen, titled privilege management, for the case where camera permission was
 * denied; it only sets the layout and styles the title bar, with no other logic or result.
 */
package com.draralor.vitaphone.activity.friends;

import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;

public class CameraPermissionDeniedActivity extends BaseTitleActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_permission_denied);
        initTitleBar();
    }
    
    private void initTitleBar() {
        setTitle(getString(R.string.privilege_management));
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
    }
    
}
