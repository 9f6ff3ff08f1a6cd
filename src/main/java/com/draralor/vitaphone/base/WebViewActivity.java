/*
 * Shows either an HTML string or a URL in a WebView, with the title taken from the launching
 * intent. onCreate configures the view first, installing the page and chrome clients below and
 * exposing the activity to page script as "android", and then loads the content. The page client
 * shows a loading dialog when a page starts and dismisses it 250 ms after it finishes. onDestroy
 * dismisses the dialog again and tears the WebView down.
 */
package com.draralor.vitaphone.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.util.DeviceUtils;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WebViewActivity extends BaseTitleActivity {


    static final String logTag = "WebViewActivity";
    private WebView webView;
    // Built with the no-argument constructor while the activity is created on the main thread, so
    // delayed tasks posted here run on the UI thread.
    private Handler handler = new Handler();

    public static final String JS_INTERFACE_NAME = "android";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftBtnFinish();

        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.web_view);
        configureWebView(webView);

        String title = getIntent().getStringExtra(IntentKeys.titleKey);
        setTitle(title);

        String url = getIntent().getStringExtra(IntentKeys.urlKey);
        String urlContent = getIntent().getStringExtra(IntentKeys.contentKey);

        // Inline HTML wins over a URL: when both extras are present, only the content string is
        // loaded, with a null base URL.
        if (!TextUtils.isEmpty(urlContent)) {
            webView.loadDataWithBaseURL(null, urlContent, "text/html", "utf-8", null);
            return;
        } else {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!url.startsWith("http") && !url.startsWith("https")) {//加载本地地址
                webView.loadUrl("file:///android_asset/" + url);
            } else {//加载网络地址
                webView.loadUrl(url);
            }
        }
    }

    // Page script calls this through the "android" interface on a WebView thread, so the title bar
    // change is posted to the UI thread. "1" hides the bar, "2" shows it, and any other value
    // changes nothing.
    @JavascriptInterface
    public void rechargeSuccessCallback(final String status) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (status.equals("1")) {
                    if(llTitleBar != null)
                       llTitleBar.setVisibility(View.GONE);

                }else if(status.equals("2")){
                    if(llTitleBar != null)
                       llTitleBar.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    //get appVersion
    public String getAppVersion(){
        return DeviceUtils.getAppVersion(this);
    }



    private void configureWebView(WebView _webView) {
        _webView.setVerticalScrollBarEnabled(true);
        _webView.setWebViewClient(new PageWebViewClient());
        _webView.setWebChromeClient(new PageChromeClient());
        WebSettings mWebSettings = null;
        mWebSettings = _webView.getSettings();
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCachePath(getApplicationContext().getDir("cache", 0).getPath());
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 0x800000 bytes is 8 × 1024 × 1024 = 8,388,608.
        mWebSettings.setAppCacheMaxSize(0x800000);  // 8M
        mWebSettings.setAppCacheEnabled(true);    // 开启Application Caches功能
        mWebSettings.setJavaScriptEnabled(true);    // Enable JS
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setSupportZoom(false);
        _webView.addJavascriptInterface(WebViewActivity.this, JS_INTERFACE_NAME);   // Enable calling method in java from js
    }


    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Every page start shows the dialog; in this activity, only onPageFinished and
            // onDestroy dismiss it.
            DialogHelper.showLoadingDialog(WebViewActivity.this, getString(R.string.loading));

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The 250 ms delay keeps the dialog up briefly after the page reports finished, and
            // the dismiss runs on the UI thread through the activity's handler.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    DialogHelper.dismissLoadingDialog();
                }

            }, 250);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    class PageChromeClient extends WebChromeClient {
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants double the space the cache asks for, so a request of 4 MB gets an 8 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

            // Uses the same doubling for databases, based on the page's estimated size rather than
            // the current quota.
            quotaUpdater.updateQuota(estimatedSize * 2);

        }

        /**
         * Shows the alert in the app's own dialog and confirms the result at once, so page script
         * resumes without waiting for the user. Returning true stops the WebView from showing its
         * default alert.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            DialogHelper.showWarnSuggestDialog((Context) WebViewActivity.this, message, (View.OnClickListener) null);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

    }


    // super runs first. The loading dialog is then dismissed so it does not outlive the activity,
    // and the WebView is stopped, cleared and destroyed.
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DialogHelper.dismissLoadingDialog();

        webView.stopLoading();
        webView.clearView();
        webView.clearCache(true);
        webView.clearAnimation();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearSslPreferences();
        webView.destroyDrawingCache();
        webView.destroy();
        webView.setEnabled(false);
    }

    public static class IntentKeys {
        public static final String titleKey = "title";
        public static final String urlKey = "url";
        public static final String contentKey = "content";
    }
}
