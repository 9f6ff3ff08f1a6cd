// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient; not served by any registry). Locating needs
// the device's GPS/network and Baidu's servers; the stand-in reports a fixed location instead:
// the one a test set with setMockLocation, else the system property "baidu.location"
// ("latitude,longitude[,province,city,district,street]"), else a failed fix (code 62, no address).
// start() and restart() deliver it to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation sMockLocation;

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    /** Sets the location every client reports (null: fall back to the system property). */
    public static void setMockLocation(BDLocation location) {
        sMockLocation = location;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Delivers one fix only, while the real client keeps locating at the option's scan span when
     * that is 1000 ms or more.
     */
    public void start() {
        if (!mStarted) {
            mStarted = true;
            deliver();
        }
    }

    public void restart() {
        mStarted = true;
        deliver();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void deliver() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(currentLocation());
                }
            }
        });
    }

    private BDLocation currentLocation() {
        if (sMockLocation != null) {
            return new BDLocation(sMockLocation);
        }
        BDLocation location = new BDLocation();
        String spec = System.getProperty("baidu.location");
        if (spec == null || spec.trim().isEmpty()) {
            return location;
        }
        String[] parts = spec.split(",", -1);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return location;
        }
        location.setLocType(mOption.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (mOption.needAddress && parts.length >= 6) {
            location.setAddress(parts[2], parts[3], parts[4], parts[5]);
        }
        return location;
    }
}
