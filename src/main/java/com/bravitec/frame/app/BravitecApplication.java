/*
 * Starts the app in a fixed order: onCreate records the singleton instance and creates a hidden
 * home directory under the cache dir. It then builds the dependency component from that directory
 * and the OkHttp settings, and registers page-state callbacks and social sharing. Subclasses can
 * override the protected init methods, the interceptor list and the cache file to change the
 * graph. It also keeps a list of live activities, which callers must add to and remove from
 * themselves.
 */
package com.bravitec.frame.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bravitec.frame.R;
import com.bravitec.frame.database.DatabaseModule;
import com.bravitec.frame.imageloader.ImageLoaderModule;
import com.bravitec.frame.net.HttpConfig;
import com.bravitec.frame.net.OkHttpModule;
import com.bravitec.frame.net.download.DownloadModule;
import com.bravitec.frame.net.okhttp.OkHttpUtils;
import com.bravitec.frame.share.ShareHelper;
import com.bravitec.frame.ui.widget.pagestate.EmptyCallback;
import com.bravitec.frame.ui.widget.pagestate.LoadingCallback;
import com.bravitec.frame.ui.widget.pagestate.PlaceholderCallback;
import com.bravitec.frame.ui.widget.pagestate.RetryCallback;
import com.bravitec.frame.util.PathUtils;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Cache;
import okhttp3.Interceptor;

public class BravitecApplication extends Application{
    /**
     * Set at the start of onCreate; getInstance returns null before then.
     */
    protected static BravitecApplication instance;
    private AppComponent appComponent;
    /**
     * Changed only through addActivity and removeActivity; nothing here listens to activity
     * lifecycles.
     */
    private LinkedList<Activity> mActivityStack = new LinkedList<>();

    private String homeDir;

    public static BravitecApplication getInstance() {
        return instance;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run by the later init steps can already reach getInstance.
        instance = this;
        // Must run before initAppComponent, because initCacheFile builds a File from homeDir, and
        // new File(null) throws a NullPointerException.
        initHomeDir();
        OkHttpUtils.init(this);
        initAppComponent();
        initLoadSir();
        initSocialzeshare();
    }

    protected void initSocialzeshare(){
        com.umeng.commonsdk.UMConfigure.init(this,"","umeng", 1,"");
        com.umeng.socialize.UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        com.umeng.commonsdk.UMConfigure.setLogEnabled(false);

        ShareHelper.configPlatforms(false);
    }

    protected void initAppComponent() {
        // The builder throws IllegalStateException if the database, OkHttp, app or download module
        // is missing; the request module is created by default.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this, initCacheFile()))
                .storageModule(new DatabaseModule(this))
                .networkModule(new OkHttpModule(initOkhttpConfig(),initInterceptors()))
                .imageLoaderModule(new ImageLoaderModule())
                .downloadModule(new DownloadModule(this))
                .build();
        appComponent.inject(this);
    }

    protected void initLoadSir(){
        // Loading is the default callback, so pages wrapped by LoadSir start in that state.
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new PlaceholderCallback())
                .addCallback(new RetryCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the extra dex files are loaded before onCreate runs
        // any code from them.
        MultiDex.install(this);
    }

    protected ArrayList<Interceptor> initInterceptors() {
        // Empty by default; subclasses return extra OkHttp interceptors here.
        return new ArrayList<>();
    }

    protected File initCacheFile() {
        return new File(homeDir);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The component caches the requester, so this shuts down the same instance every caller
        // received.
        appComponent.getRequestSender().shutdown();
    }

    public String getHomePath() {
        return homeDir;
    }

    static {

        // Runs at class load, so every SmartRefreshLayout created afterwards gets the classic
        // header and footer with no per-layout setup.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater() {
            @Override
            public com.scwang.smartrefresh.layout.api.RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.base_space_background, R.color.text_color_middle);
                return new com.scwang.smartrefresh.layout.header.ClassicsHeader(context)
                        .setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater() {
            @Override
            public com.scwang.smartrefresh.layout.api.RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context)
                        .setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate);
            }
        });
    }

    private void initHomeDir(){
        // For example, a cache dir of /data/cache and package com.example give
        // /data/cache/.com.example; the leading dot hides it in Unix-style listings.
        homeDir =  PathUtils.getCacheDir(this).getAbsolutePath() + "/."+getPackageName();
        File file = new File(homeDir);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    public void addActivity(Activity activity){
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity){
        mActivityStack.remove(activity);
    }

    public void finishAllActivity(){
        // add appends, so this finishes activities oldest first.
        for(int i=0;i<mActivityStack.size();i++){
            mActivityStack.get(i).finish();
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the stack.
     */
    public LinkedList<Activity> getAllActivity() {
        return mActivityStack;
    }

    public void exit() {
    }

    public HttpConfig initOkhttpConfig(){
        // 100 * 1024 * 1024 = 104,857,600 bytes, a 100 MiB disk cache kept in the okcache folder,
        // apart from homeDir.
        int cacheSize = 100 * 1024 * 1024;

        File file = new File(PathUtils.getCacheDir(this),"okcache");
        Cache cache = new Cache(file,cacheSize);
        HttpConfig config = new HttpConfig.Builder()
                .connectTimeout(10L)
                .readTimeout(10L)
                .writeTimeout(20L)
                .cacheMaxAge(1000L)
                .cache(cache)
                .build();
        return config;
    }
}
