/*
 * A LoadSir status callback whose view is inflated from the R.layout.layout_chang_user layout.
 */
package com.draralor.vitaphone.activity.user.login;

import com.draralor.vitah1.R;
import com.kingja.loadsir.callback.Callback;

public class ChangUserCallback extends Callback {
    @Override protected int onCreateView() {
        return R.layout.layout_chang_user;
    }
}
