/*
 * Models one Bluetooth measuring device and its binding to a user, shared through a lazily created
 * singleton and passed between Android components as a Parcelable. Fields are filled by setters,
 * or by createFromJSONObject from a server record. The static helpers turn a work-state code into
 * localized text, and the device type yields a data-source number. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order for an instance to arrive intact.
 */
package com.draralor.vitaphone.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

public class DeviceInfo implements Parcelable {
    private static DeviceInfo instance;
    /**
     * Bind status codes for bindState. createFromJSONObject copies the server's status into it
     * unchanged, and the numbering skips 3 to 5.
     */
    public static final int BIND_STATUS_NONE = 0;
    public static final int BIND_STATUS_INIT_BIND = 1;
    public static final int BIND_STATUS_SUCCESS_BIND = 2;
    public static final int BIND_STATUS_SUCCESS_FREE = 6;
    public static final int BIND_STATUS_INIT_FREE = 7;
    /**
     * Values for bluetoothType: classic Bluetooth or BLE, with BLE as the field's default.
     */
    public static final int CLA_BLUETOOTH = 1;
    public static final int BLE_BLUETOOTH = 2;
    /**
     * Values for type; getDataSource tests type against DEVICE_H1 and DEVICE_D1.
     */
    public static final int DEVICE_PAD = 1;
    public static final int DEVICE_WATCH = 2;
    public static final int DEVICE_H1 = 3;
    public static final int DEVICE_F1 = 4;
    public static final int DEVICE_D1 = 5;


    //单例
    public static DeviceInfo getInstance() {
        // Created on the first call and reused after that. The public constructor still allows
        // separate instances, such as those made by createFromJSONObject and CREATOR, and these
        // are not the singleton.
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }



    private String deviceId = "";

    private String deviceName = "";

    private String deviceMAC;

    private String paireCode = "1234";

    private String userId;
    private boolean isBind = false;
    private boolean connectState;

    private int workState;
    private int type;

    private boolean isEnabledConnect;

    //连接方式,经典蓝牙、BLE
    private int bluetoothType = BLE_BLUETOOTH;

    private BluetoothDevice bluetoothDevice;

    private int bindState;

    private String version;

    private String deviceSerialNumber="";


    public DeviceInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, three booleans as
     * bytes, two ints, the bluetooth type int, the BluetoothDevice, one int and two strings. A
     * field added on one side must be added at the same position on the other.
     */
    protected DeviceInfo(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceMAC = in.readString();
        paireCode = in.readString();
        userId = in.readString();
        // A boolean travels as one byte, with any nonzero value meaning true.
        isBind = in.readByte() != 0;
        connectState = in.readByte() != 0;
        isEnabledConnect = in.readByte() != 0;
        workState = in.readInt();
        type = in.readInt();
        bluetoothType = in.readInt();
        // BluetoothDevice is itself Parcelable, so it is read back with its own class loader.
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        bindState = in.readInt();
        version = in.readString();
        deviceSerialNumber = in.readString();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }


    public String getPaireCode() {
        return paireCode;
    }

    public void setPaireCode(String paireCode) {
        this.paireCode = paireCode;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }


    public boolean isEnabledConnect() {
        return isEnabledConnect;
    }

    public void setEnabledConnect(boolean enabledConnect) {
        isEnabledConnect = enabledConnect;
    }

    public boolean isConnectState() {
        return connectState;
    }

    public void setConnectState(boolean connectState) {
        this.connectState = connectState;
    }


    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBluetoothType() {
        return bluetoothType;
    }

    public void setBluetoothType(int bluetoothType) {
        this.bluetoothType = bluetoothType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }


    public String getDeviceSerialNumber() {
        // Null and empty both come back as an empty string, so callers can use the result without
        // a null check.
        if (TextUtils.isEmpty(deviceSerialNumber)) {
            return "";
        }
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceMAC);
        dest.writeString(paireCode);
        dest.writeString(userId);
        dest.writeByte((byte) (isBind ? 1 : 0));
        dest.writeByte((byte) (connectState ? 1 : 0));
        dest.writeByte((byte) (isEnabledConnect ? 1 : 0));
        dest.writeInt(workState);
        dest.writeInt(type);
        dest.writeInt(bluetoothType);
        // flags are passed on so the nested BluetoothDevice is written under the same parcel
        // flags.
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeInt(bindState);
        dest.writeString(version);
        dest.writeString(deviceSerialNumber);
    }

    /**
     * A null object yields a DeviceInfo holding only default values. Otherwise id, status and
     * metamap.macAddress fill deviceId, bindState and deviceMAC, and every other field keeps its
     * default; for example, bluetoothType stays BLE and deviceName stays empty.
     */
    public static DeviceInfo createFromJSONObject(JSONObject object) {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (object != null) {
            String id = JsonUtils.getString(object, "id");
            String tid = JsonUtils.getString(object, "tid");
            int state = JsonUtils.getInt(object, "status");
            JSONObject metamap = JsonUtils.getJsonObject(object, "metamap");
            String mac = JsonUtils.getString(metamap, "macAddress");
            deviceInfo.setDeviceId(id);
            deviceInfo.setDeviceMAC(mac);
            deviceInfo.setBindState(state);


        }
        return deviceInfo;
    }

    /**
     * Clears the given instance, not this one, and does nothing on null. The bind and connect
     * flags become false and the id, MAC, name and user id become null, while type, bindState,
     * bluetoothDevice and the other fields keep their values.
     */
    public void cleanDeviceInfo(DeviceInfo deviceInfo) {

        if (deviceInfo == null){
            return;
        }
        deviceInfo.setBind(false);
        deviceInfo.setConnectState(false);
        deviceInfo.setDeviceId(null);
        deviceInfo.setDeviceMAC(null);
        deviceInfo.setDeviceName(null);
        deviceInfo.setUserId(null);


    }

    /**
     * Returns Vita_H1 whatever type is passed.
     */
    public static String getDeviceName(int type) {
        return "Vita_H1";
    }

    /**
     * 设备工作状态
     */
    public static String getDeviceState(int state) {
        // Codes 0 to 7 map to string resources read through the application instance. Codes 5 and
        // 6 share the same text, and any other code returns an empty string.
        String deviceState = "";
        switch (state) {
            case 0:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_idle);
                break;
            case 1:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_single_measure);
                break;
            case 2:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_syncing);
                break;
            case 3:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_dynamic);
                break;
            case 4:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_charging);
                break;
            case 5:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_dynamic_continue);
                break;
            case 6:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_dynamic_continue);
                break;
            case 7:
                deviceState = VitaPhoneApplication.getVitaInstance().getString(R.string.device_is_busy);
                break;
            default:
                break;
        }
        return deviceState;
    }

    public int getDataSource() {
        int dataSource;

        // H1 数据源为 412，D1 为 410
        switch (type){
            // Any type other than H1 or D1, including PAD, WATCH and F1, falls to the default and
            // also gets 412.
            case DeviceInfo.DEVICE_H1:
                dataSource = 412;
                break;
            case DeviceInfo.DEVICE_D1:
                dataSource = 410;
                break;
            default:
                dataSource = 412;
                break;
        }

        return dataSource;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceMAC='" + deviceMAC + '\'' +
                ", paireCode='" + paireCode + '\'' +
                ", userId='" + userId + '\'' +
                ", isBind=" + isBind +
                ", connectState=" + connectState +
                ", isEnabledConnect=" + isEnabledConnect +
                ", workState=" + workState +
                ", type=" + type +
                ", bluetoothType=" + bluetoothType +
                ", bluetoothDevice=" + bluetoothDevice +
                ", bindState=" + bindState +
                ", version='" + version + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                '}';
    }
}
