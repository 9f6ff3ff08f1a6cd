/*
 * LoadSir callback whose loading view is inflated from the password login loading layout.
 */
package com.draralor.vitaphone.activity.user.login;

import com.draralor.vitah1.R;
import com.kingja.loadsir.callback.Callback;

/**
 * password login loading view
 */
public class PasswordLoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_password_login_loading;
    }
}
