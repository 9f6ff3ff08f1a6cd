// Stand-in for the Umeng SDK (com.umeng.socialize.weixin.view.WXCallbackActivity; not served by any registry):
// the screen the WeChat app returns to. Without the Umeng service there is nothing to hand the
// answer to, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
