/*
 * All behaviour comes from the social library's WeChat callback activity, which this class extends
 * without change.
 */
package com.draralor.vitah1.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
