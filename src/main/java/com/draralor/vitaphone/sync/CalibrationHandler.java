/*
 * Requests calibration records from the server through an ApiClient that reports back to this
 * object, and turns each reply into a ChangeCaliValueBean for a single listener. The two
 * sendCalibrationRequest overloads pick a numeric argument from the device type and start a call.
 * The reply comes back through response, which hands a single JSON object or a JSON array to the
 * matching parser. Both routes end in onLastCalibrateNibp with the transport code, a server status
 * and the filled bean. The listener may be given to the constructor or set later; with no
 * listener, replies are still parsed and then dropped.
 */
package com.draralor.vitaphone.sync;

import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalibrationHandler implements ResponseCodes {

    private static final String TAG = "CalibrationHandler";
    /**
     * Created in each constructor with this object as its callback, so replies to both request
     * kinds arrive in response.
     */
    private ApiClient calibrationSender;
    /**
     * May be null; response checks it before each call.
     */
    private CalibrationListener calibrationListener;

    public CalibrationHandler() {
        calibrationSender = new ApiClient(this);
    }

    public CalibrationHandler(CalibrationListener listener) {
        this.calibrationListener = listener;
        calibrationSender = new ApiClient(this);
    }

    public void setCalibrationListener(CalibrationListener listener) {
        this.calibrationListener = listener;
    }

    /**
     * Type 5 sends 410 and every other type, 3 included, sends 412; for example a type 4 device
     * falls to the else branch and sends 412. The count is passed through unchanged.
     */
    public void sendCalibrationRequest(String deviceMac, int count) {
        if (DeviceInfo.getInstance().getType() == 3) {
            calibrationSender.downloadThreeCalibrate(deviceMac, count, 412);
        } else if (DeviceInfo.getInstance().getType() == 5) {
            calibrationSender.downloadThreeCalibrate(deviceMac, count, 410);
        } else {
            calibrationSender.downloadThreeCalibrate(deviceMac, count, 412);
        }
    }

    /**
     * Uses the same choice as the two-argument overload: 410 only for type 5, otherwise 412.
     */
    public void sendCalibrationRequest(String deviceMac) {
        if (DeviceInfo.getInstance().getType() == 3) {
            calibrationSender.getThreeCalibratePm(deviceMac, 412);
        } else if (DeviceInfo.getInstance().getType() == 5) {
            calibrationSender.getThreeCalibratePm(deviceMac, 410);
        } else {
            calibrationSender.getThreeCalibratePm(deviceMac, 412);
        }
    }


    /**
     * Replies are routed by the string resource id of the request. The listener is always called
     * with a bean. When code is not 0, serverState stays 0 and the bean is left as constructed.
     */
    @Override
    public void response(int code, Object data, int urlId, int requestId) {
        // download_three_calibrate replies are read as one JSON object and get_three_calibrate_pm
        // replies are cast to JSONArray. A reply with any other url id is ignored and the listener
        // is not called.
        if (urlId == R.string.download_three_calibrate) {
            int serverState = 0;
            ChangeCaliValueBean changeCaliValueBean = new ChangeCaliValueBean();
            if (code == 0) {
                // The parser fills the bean in place, and its return value becomes serverState.
                serverState = parseCalibrationObject(data, changeCaliValueBean);
            }

            if (null != calibrationListener) {
                calibrationListener.onLastCalibrateNibp(code, serverState, changeCaliValueBean);
            }
        } else if (urlId == R.string.get_three_calibrate_pm) {
            int serverState = 0;
            ChangeCaliValueBean changeCaliValueBean = new ChangeCaliValueBean();
            if (code == 0) {
                serverState = parseCalibrationArray((JSONArray) data, changeCaliValueBean);
            }

            if (null != calibrationListener) {
                calibrationListener.onLastCalibrateNibp(code, serverState, changeCaliValueBean);
            }
        }
    }

    public interface CalibrationListener {
        void onLastCalibrateNibp(int requestState, int serverState, ChangeCaliValueBean changeCaliValueBean);
    }

    /**
     * Fills the bean from one JSON object and returns the server status. A status other than 1 is
     * returned as is with the bean untouched. A missing or miscounted "pmco" list returns 3 after
     * the scalar fields are already set, and full success returns 1. Here sts and ets are zeroed,
     * the record id comes from "cid" and the ordinal from "serial".
     */
    private int parseCalibrationObject(Object data, ChangeCaliValueBean changeCaliValueBean) {
        int serverState = 0;

        JSONObject dataJson = (JSONObject) data;

        serverState = JsonUtils.getInt(dataJson, "status", 0);
        if (serverState != 1) {//请求失败
            return serverState;
        }

        changeCaliValueBean.setCid(JsonUtils.getLong(dataJson, "cid", 0));
        long pid = JsonUtils.getLong(dataJson, "pid", 0);
        changeCaliValueBean.setBptag(JsonUtils.getString(dataJson, "bptag"));

        changeCaliValueBean.setSts(0);
        changeCaliValueBean.setEts(0);

        changeCaliValueBean.setBptagNumber(JsonUtils.getInt(dataJson, "serial",0));

        String ide = JsonUtils.getString(dataJson, "ide");
        // A missing or empty ide is stored as an empty string, so the bean never gets a null ide
        // from here.
        if (TextUtils.isEmpty(ide)) {
            changeCaliValueBean.setIde("");
        } else {
            changeCaliValueBean.setIde(ide);
        }
        changeCaliValueBean.setAge(JsonUtils.getInt(dataJson, "age"));
        // Only agent 1 maps to sex 1; any other value, such as 0 or 2, maps to 0.
        changeCaliValueBean.setSex(JsonUtils.getInt(dataJson, "agent") == 1 ? 1 : 0);
        changeCaliValueBean.setHeight(JsonUtils.getInt(dataJson, "height"));
        changeCaliValueBean.setWeight(JsonUtils.getFloat(dataJson, "weight"));
        // drug 0 stays 0 and any other value, for example 2, becomes 1.
        changeCaliValueBean.setGxyyclm(JsonUtils.getInt(dataJson, "drug") == 0 ? 0 : 1);

        // Server posture 1, 2 and 3 is shifted down to 0, 1 and 2; any other value, such as 0 or
        // 4, is stored unchanged.
        int psition = JsonUtils.getInt(dataJson, "posture");
        if (psition == 1) {
            psition = 0;
        } else if (psition == 2) {
            psition = 1;
        } else if (psition == 3) {
            psition = 2;
        }
        changeCaliValueBean.setPsition(psition);

        changeCaliValueBean.setSys(JsonUtils.getInt(dataJson, "sys"));
        changeCaliValueBean.setDia(JsonUtils.getInt(dataJson, "dia"));
        // size is the expected number of pmco entries; it is stored as the valid count before the
        // check below.
        int pmSize = JsonUtils.getInt(dataJson, "size");
        changeCaliValueBean.setCaliValidCount(pmSize);

        String dataStr = JsonUtils.getString(dataJson, "pmco");

        if (TextUtils.isEmpty(dataStr)) {
            return 3;
        }
        // split drops trailing empty strings, so "1.5,2.5," gives two entries: with size 2 it
        // passes, with size 3 the method returns 3.
        String[] dataStrs = dataStr.split(",");
        LogUtils.info(TAG, "参数个数：" + dataStrs.length);
        if (null == dataStrs || dataStrs.length != pmSize) {
            return 3;
        }

        float[] dataArray = new float[dataStrs.length];
        for (int i = 0; i < dataStrs.length; i++) {
            // A non-numeric entry throws NumberFormatException, which is not caught here and
            // leaves both this method and response.
            dataArray[i] = Float.valueOf(dataStrs[i]);
        }
        changeCaliValueBean.setCaliArray(dataArray);
        LogUtils.info(TAG, "标定系数：" + changeCaliValueBean.toString());

        // serverState is 1 at this point, since any other value returned earlier.
        return serverState;
    }

    /**
     * Every element writes into the same bean, so the scalar fields and the "pm" array end up
     * holding the last element's values. The "pm3" arrays of elements 0 to 2 go into slots 1 to 3.
     * Returns 3 for a null or empty array, or for a failed count check or parse error on any
     * element. Otherwise returns 1.
     */
    private int parseCalibrationArray(JSONArray data, ChangeCaliValueBean changeCaliValueBean) {
        if (null == data || data.length() == 0) {
            return 3;
        }

        try {
            // An early return of 3 inside the loop leaves the bean holding what earlier elements
            // and the failing element's scalar fields wrote, and response still passes that bean
            // to the listener.
            for (int i = 0; i < data.length(); i++) {

                JSONObject dataJson = data.getJSONObject(i);

                // Unlike the object reply, the record id is read from "id" and the ordinal from
                // "sequence", and sts and ets come from the data.
                changeCaliValueBean.setCid(JsonUtils.getLong(dataJson, "id", 0));
                changeCaliValueBean.setBptag(JsonUtils.getString(dataJson, "bptag"));

                changeCaliValueBean.setSts(JsonUtils.getLong(dataJson, "sts"));
                changeCaliValueBean.setEts(JsonUtils.getLong(dataJson, "ets"));

                changeCaliValueBean.setBptagNumber(JsonUtils.getInt(dataJson, "sequence",0));

                String ide = JsonUtils.getString(dataJson, "ide");
                if (TextUtils.isEmpty(ide)) {
                    changeCaliValueBean.setIde("");
                } else {
                    changeCaliValueBean.setIde(ide);
                }
                changeCaliValueBean.setAge(JsonUtils.getInt(dataJson, "age"));
                changeCaliValueBean.setSex(JsonUtils.getInt(dataJson, "agent") == 1 ? 1 : 0);
                changeCaliValueBean.setHeight(JsonUtils.getInt(dataJson, "height"));
                changeCaliValueBean.setWeight(JsonUtils.getFloat(dataJson, "weight"));
                changeCaliValueBean.setGxyyclm(JsonUtils.getInt(dataJson, "drug") == 0 ? 0 : 1);

                // Same posture shift as in parseCalibrationObject: 1, 2 and 3 become 0, 1 and 2,
                // and other values pass unchanged.
                int psition = JsonUtils.getInt(dataJson, "posture");
                if (psition == 1) {
                    psition = 0;
                } else if (psition == 2) {
                    psition = 1;
                } else if (psition == 3) {
                    psition = 2;
                }
                changeCaliValueBean.setPsition(psition);

                changeCaliValueBean.setSys(JsonUtils.getInt(dataJson, "sys"));
                changeCaliValueBean.setDia(JsonUtils.getInt(dataJson, "dia"));
                int pmSize = JsonUtils.getInt(dataJson, "size");
                changeCaliValueBean.setCaliValidCount(pmSize);

                String dataStr = JsonUtils.getString(dataJson, "pm");

                if (TextUtils.isEmpty(dataStr)) {
                    return 3;
                }
                String[] dataStrs = dataStr.split(",");
                LogUtils.info(TAG, "参数个数：" + dataStrs.length);
                if (null == dataStrs || dataStrs.length != pmSize) {
                    return 3;
                }
                float[] dataArray1 = new float[
                        dataStrs.length];
                for (int j = 0; j < dataStrs.length; j++) {
                    dataArray1[j] = Float.valueOf(dataStrs[j]);
                }
                changeCaliValueBean.setCaliArray(dataArray1);

                String dataStr3 = JsonUtils.getString(dataJson, "pm3");
                if (TextUtils.isEmpty(dataStr3)) {
                    return 3;
                }
                // size3 is the count checked against "pm3"; for example "0.1,0.2,0.3" needs size3
                // equal to 3.
                int pmSize3 = JsonUtils.getInt(dataJson, "size3");

                String[] dataStrs3 = dataStr3.split(",");
                LogUtils.info(TAG, "1参数个数：" + dataStrs3.length);
                if (null == dataStrs3 || dataStrs3.length != pmSize3) {
                    return 3;
                }

                float[] dataArray3 = new float[dataStrs3.length];
                for (int k = 0; k < dataStrs3.length; k++) {
                    dataArray3[k] = Float.valueOf(dataStrs3[k]);
                }

                // Elements from index 3 on still have pm3 parsed and counted, and a bad one still
                // fails the whole parse, but no slot receives their arrays.
                switch (i) {
                    case 0:
                        changeCaliValueBean.setCaliPmArray1(dataArray3);
                        changeCaliValueBean.setCaliPmCount1(pmSize3);
                        break;
                    case 1:
                        changeCaliValueBean.setCaliPmArray2(dataArray3);
                        changeCaliValueBean.setCaliPmCount2(pmSize3);
                        break;
                    case 2:
                        changeCaliValueBean.setCaliPmArray3(dataArray3);
                        changeCaliValueBean.setCaliPmCount3(pmSize3);
                        break;
                }
            }
        } catch (Exception e) {
            // Reached on getJSONObject failures and on NumberFormatException from any float parse,
            // both turned into status 3.
            LogUtils.info(TAG, "标定系数解析失败：" + e.getMessage());
            return 3;
        }
        LogUtils.info(TAG, "标定系数：" + changeCaliValueBean.toString());

        // 1 is returned whatever the elements hold, since this parser reads no "status" field.
        return 1;
    }

}
