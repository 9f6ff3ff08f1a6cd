/*
 * Builds a fragment that only inflates its layout when created; it holds no state and handles no
 * input.
 */
package com.draralor.vitaphone.activity.friends.fragment;

import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseFragment;

/**
 * 百科界面
 */
public class BaikeFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_heartrate_of_pulseulse);
    }
}
