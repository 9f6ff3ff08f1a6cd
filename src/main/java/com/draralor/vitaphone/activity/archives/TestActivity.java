/*
 * A BaseDotPagerFragmentActivity subclass whose getFragments returns null in place of a fragment
 * list.
 */
package com.draralor.vitaphone.activity.archives;

import android.support.v4.app.Fragment;

import com.draralor.vitaphone.base.BaseDotPagerFragmentActivity;

import java.util.List;

public class TestActivity extends BaseDotPagerFragmentActivity {
    @Override
    protected List<Fragment> getFragments() {
        return null;
    }
}
