/*
 * Supplies the layout_auto_login layout as a LoadSir callback view, so a screen can show it as one
 * of its load states.
 */
package com.draralor.vitaphone.activity.user.login;

import com.draralor.vitah1.R;
import com.kingja.loadsir.callback.Callback;

/**
 * auto login loading view
 */

public class AutoLoginCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_auto_login;
    }
}
