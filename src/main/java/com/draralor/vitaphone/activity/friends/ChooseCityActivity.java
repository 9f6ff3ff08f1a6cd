/*
 * Lets the user pick their current location as a city part and a street part, found with the Baidu
 * location client. onCreate configures the client and requests permission with code 205; once that
 * is granted the client starts, and each fix updates the location label. Tapping the label either
 * re-requests permission with code 206 when it shows a failure hint, which restarts locating, or
 * returns the two strings to the caller in the launching intent.
 */
package com.draralor.vitaphone.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.permission.PermissionUtil;

public class ChooseCityActivity extends BaseTitleActivity implements View.OnClickListener, PermissionUtil.PermissionCallback
{
    private static final String CITY_TAG = ChooseCityActivity.class.getSimpleName();
    public static final String CITY_INFO = "city_info";
    public static final String STREET_INFO = "street_info";
    
    /**
     * The launching intent, reused to carry the result back in returnResult.
     */
    private Intent            intent;
    private CityLocationListener locationListener = new CityLocationListener();
    private LocationClient    locationClient;
    /**
     * Set only on a successful fix, as the comma-joined province and city and the joined district
     * and street; onClick returns them only when both are non-empty.
     */
    private String            city;
    private String            street;
    
    private TextView          locationText;
    /**
     * Hint strings kept so onClick can tell a failure message from a real address by comparing the
     * label text.
     */
    private String            permissionDeniedHint;
    private String            offlineNullHint;
    private String            locatingHint;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        
        locationText = (TextView) findViewById(R.id.tv_cur_location);
        findViewById(R.id.ll_cur_location).setOnClickListener(this);
        setTitle(getString(R.string.choose_location));
        intent = getIntent();
        permissionDeniedHint = getString(R.string.location_permission_denied_hint);
        offlineNullHint = getString(R.string.offline_location_null_hint);
        locatingHint = getString(R.string.locating);
        initLocation();
        // Locating starts only in onGranted; onDenied does nothing, so a denial leaves the label
        // unchanged.
        PermissionUtil.requestPermission(this, 205, this);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the client if it is still running, so location updates end with the screen.
        if(locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }
    
    private void initLocation()
    {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps

        
        locationClient.setLocOption(option);
    }
    
    public class CityLocationListener extends BDAbstractLocationListener
    {
        
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            int locType = location.getLocType();
            LogUtils.info(CITY_TAG, "errorCode:" + locType);
            LogUtils.info(CITY_TAG, "location:" + location.getAddrStr());
            LogUtils.info(CITY_TAG, "location lon:" + location.getLongitude());
            LogUtils.info(CITY_TAG, "location lat:" + location.getLatitude());
            // Checked first so that code 66 with no address shows the offline hint, rather than
            // the general failure hint that an empty address would otherwise get.
            if(locType == 66 && TextUtils.isEmpty(location.getAddrStr())) {
                locationText.setText(offlineNullHint);
                return;
            }
            // The listed codes, or any empty address, show the permission-denied hint; that text
            // also makes the next tap re-request permission.
            if(locType == 62 || locType == 0 || locType == 67 || locType == 505
                    || locType == 162 || locType == 167
                    || TextUtils.isEmpty(location.getAddrStr())) {
                //定位失败提示
                locationText.setText(permissionDeniedHint);
            }else {
                //定位成功
                city = appendComma(location.getProvince()).concat(emptyIfNull(location.getCity()));
                // Missing or literal 'null' parts become empty. Province A, city B, district C and
                // street D give city 'A,B', street 'CD' and the label 'A,B,CD'.
                street = emptyIfNull(location.getDistrict()).concat(emptyIfNull(location.getStreet()));
                locationText.setText(city.concat(",").concat(street));
                // When every part is empty the label is only the joining comma, so it is cleared;
                // city and street are then empty and onClick will not return them.
                if(",".equals(locationText.getText().toString())) {
                    locationText.setText("");
                }
            }
        }
    }
    
    /**
     * Puts both strings under CITY_INFO and STREET_INFO, returns RESULT_OK and closes the screen.
     */
    public void returnResult(String province_city, String district_street) {
        intent.putExtra(CITY_INFO, province_city);
        intent.putExtra(STREET_INFO, district_street);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    public void onClick(View v)
    {
        // A label equal to either failure hint means retry permission; otherwise a complete
        // address is returned.
        if(permissionDeniedHint.equals(locationText.getText().toString()) || offlineNullHint.equals(locationText.getText().toString())) {
            PermissionUtil.requestPermission(this, 206, this);
        }else {
            if(!TextUtils.isEmpty(city) && !TextUtils.isEmpty(street)) {
                returnResult(city, street);
            }
        }
    }
    
    /**
     * Returns the value followed by a comma, or an empty string for empty, null or the literal
     * 'null'.
     */
    private String appendComma(String city) {
        if(TextUtils.isEmpty(city) || "null".equals(city)) {
            return "";
        }else{
            return city + ",";
        }
    }
    
    /**
     * Treats empty, null and the literal 'null' as empty and returns any other value unchanged.
     */
    private String emptyIfNull(String emptyStr) {
        if(TextUtils.isEmpty(emptyStr) || "null".equals(emptyStr)) {
            return "";
        }else {
            return emptyStr;
        }
    }
    
    /**
     * 205 comes from onCreate and starts the client. 206 comes from a tap on a failure hint; it
     * shows the locating hint and restarts the client.
     */
    @Override
    public void onGranted(int requestCode)
    {
        switch (requestCode) {
            case 205:
                locationClient.start();
                break;
            case 206:
                locationText.setText(locatingHint);
                locationClient.restart();
                break;
        }
    }
    
    @Override
    public void onDenied(int requestCode)
    {
    
    }
}
