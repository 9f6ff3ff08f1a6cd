/*
 * Sets up process-wide services when the app starts and tears them down on exit. onCreate stores
 * the instance in a static field read by getVitaInstance and points all six HTTP base URLs at one
 * value. It then installs the crash handler and response listener, starts ActiveAndroid, the
 * timer, the TLS context, the upload service, the Bluetooth controller, the IM client and WeChat
 * pay, and records OS, model and app version in UserPrefs. exit stops the request sender, timer,
 * upload service and device, finishes all activities and kills the process.
 */
package com.draralor.vitaphone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.draralor.vitah1.R;
import com.draralor.vitah1.wxapi.pay.WxPayManager;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.chat.SslContextHelper;
import com.draralor.vitaphone.device.BluetoothDeviceController;
import com.draralor.vitaphone.device.DeviceConnection;
import com.draralor.vitaphone.im.ImManager;
import com.draralor.vitaphone.network.ResponseHandler;
import com.draralor.vitaphone.service.TimerManagerService;
import com.draralor.vitaphone.sync.CrashHandler;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.TimerManager;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.util.AppUtils;
import com.bravitec.frame.util.DeviceUtils;
import com.facebook.stetho.Stetho;
import com.lordavik.im.client.ImClient;

public class VitaPhoneApplication extends BravitecApplication {

    /**
     * Null until onCreate runs; ResponseMessages.getErrorMessage dereferences it, so that method
     * must not run earlier.
     */
    private static VitaPhoneApplication ins;

    private DeviceConnection device;

    private Context context;

    /**
     * Static, so setUserInfo on any instance replaces the one value every caller sees; onCreate
     * resets it to an empty UserInfo.
     */
    private static UserInfo userInfo;

    public static VitaPhoneApplication getVitaInstance() {
        return ins;
    }


    public void onCreate() {
        super.onCreate();
        // Set before the services below start, so anything they trigger can already reach the
        // instance.
        ins = this;
        context = getApplicationContext();
        userInfo = new UserInfo();
        // The server base of every host type: the "base_url" setting, which -Dvitah1.baseUrl overrides.
        String baseUrl = System.getProperty("vitah1.baseUrl", getString(R.string.base_url));
        // Every host type gets the same base URL.
        HttpUtils.setBaseUrl(baseUrl);
        HttpUtils.setBaseUrlOne(baseUrl);
        HttpUtils.setBaseUrlTwo(baseUrl);
        HttpUtils.setBaseUrlThree(baseUrl);
        HttpUtils.setBaseUrlFour(baseUrl);
        HttpUtils.setBaseUrlFive(baseUrl);

        CrashHandler.getInstance().init(context, this);

        getAppComponent().getRequestSender().setListener(new ResponseHandler());
        ActiveAndroid.initialize(this);
        TimerManager.getInstance().start();
        // The TLS factory of the HTTPS downloads and uploads (case-book images, chat files): trusts assets/vc.crt.
        SslContextHelper.initSslContext(this);
        startUploadServer();

        initBlueTooth();
        ImManager.getInstance().init(getApplicationContext());

        if ("release".equals("debug")) {
            Stetho.initializeWithDefaults(this);
        }

        UserPrefs.setAndroidVersion(Build.VERSION.RELEASE);
        UserPrefs.setPhoneType(Build.MODEL);

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersion = pi.versionName;
            UserPrefs.setAppVersionName(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the four-letter text "null" is stored, not a Java null.
            UserPrefs.setAppVersionName("null");
            e.printStackTrace();
        }
        WxPayManager.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes from secondary dex files can load during
        // startup.
        MultiDex.install(this);
    }

    public static void initImageLoader(Context context) {
    }

    public void startUploadServer() {
        Intent intent = new Intent(this, TimerManagerService.class);
        startService(intent);
    }

    public void stopUploadServer() {
        Intent intent = new Intent(this, TimerManagerService.class);
        stopService(intent);
    }

    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
        TimerManager.getInstance().stop();

    }


    /**
     * Both branches create and start the same BluetoothDeviceController; type 2 also prepares
     * Bluetooth first, and any other type also shows a toast.
     */
    private void initBlueTooth() {
        //判断绑定哪个蓝牙设备
        if (DeviceInfo.getInstance().getBluetoothType() == 2) {


            DeviceUtils.prepareBluetooth(getApplicationContext());
            device = new BluetoothDeviceController(getApplicationContext());
            device.start();
        } else {
            device = new BluetoothDeviceController(getApplicationContext());
            device.start();
            DialogHelper.showToast(getApplicationContext(), getString(R.string.your_connect_old_bluetooth));
        }
    }


    @Override
    public void exit() {
        // The request sender is shut down on a separate thread that exit does not wait for before
        // killing the process below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BravitecApplication.getInstance().getAppComponent().getRequestSender().shutdown();
            }
        }).start();


        AppUtils.onExit();
        TimerManager.getInstance().stop();
        stopUploadServer();

        // device is set only by initBlueTooth, so it stays null if onCreate never reached that
        // step.
        if (null != device) {
            device.stop();
            device.release();
        }
        finishAllActivity();
        // Activities are finished first; killing the process then ends every remaining thread,
        // including the shutdown thread above.
        Process.killProcess(Process.myPid());


    }

    /**
     * Returns whatever status code ImClient.logout reports.
     */
    public int loginOut() {
        return ImClient.getInstance().logout();
    }

    public DeviceConnection getDevice() {
        return device;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Writes the static field despite the this prefix, so the change is seen process-wide.
        this.userInfo = userInfo;
    }

    @Override
    protected void initLoadSir() {
        super.initLoadSir();
    }
}
