/*
 * Sends device-list, DID-check, associate and dissociate requests through an ApiClient and routes
 * every reply back to the listener registered for that request kind. Replies arrive in response(),
 * which picks the target by requestCode. A successful device-list reply also copies the first
 * entry's id, MAC and bind state into the DeviceInfo singleton before the listener is told. Each
 * kind holds one listener, and a reply that arrives while its listener is unset is dropped.
 */
package com.draralor.vitaphone.sync2;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.bravitec.frame.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设备绑定，解绑，查询设备列表
 * 
 *
 */

public class BindController implements ResponseCodes {
    private final static String TAG = "BindController";
    
    private ApiClient requestSender;
    private CheckDidListener checkDidListener;
    private AssocListener assocListener;
    private DissocListener dissocListener;
    private DeviceListListener deviceListListener;

    public BindController() {
        // The ApiClient gets this controller as its callback, so every reply to the four requests
        // comes back through response().
        requestSender = new ApiClient(this);
    }

    /// 查询设备是否绑定
    public void requestStatus() {
        // 发送请求
        requestSender.getDeviceList(12L);
    }
  
    public void checkDid(String deviceId) {
        // 发送请求
        requestSender.checkDid(2, deviceId);
    }

    public void assocDevice(String deviceId, String mac, int isCancel, int deviceType) {
	    // 发送请求
        requestSender.associateDevice(2, deviceId, mac, isCancel, deviceType);
	}

    public void dissocDevice(String deviceId, int isCancel, int deviceType) {
	    // 发送请求
        requestSender.dissociateDevice(2, deviceId, isCancel, deviceType);
	}
   
    @Override
    public void response(int responseCode, Object object, int requestCode, int statusCode) {
        LogUtils.info(TAG, "state:" + responseCode + ", " + object);
        // requestCode is the string resource id of the request being answered; a code that matches
        // none of the four branches is ignored.
        if (requestCode == R.string.get_device_list) {// 获取设备列表
            if (responseCode == 0) { // 成功
                // A success reply to this request is expected to carry a JSONArray; the cast fails
                // on anything else.
                JSONArray array = (JSONArray) object;
                DeviceInfo deviceInfo = null;
                // Only entry 0 is parsed. With an empty array the singleton keeps its old values,
                // and the listener gets length 0 plus whatever bind state was already stored.
                if (array.length() > 0) {
                    try {
                        deviceInfo = DeviceInfo.createFromJSONObject(array.getJSONObject(0));
                        DeviceInfo.getInstance().setDeviceId(deviceInfo.getDeviceId());
                        DeviceInfo.getInstance().setDeviceMAC(deviceInfo.getDeviceMAC());
                        DeviceInfo.getInstance().setBindState(deviceInfo.getBindState());
                    } catch (JSONException e) {
                        // If parsing throws, the singleton is left as it was and the listener is
                        // still notified below.
                        e.printStackTrace();
                    }
                }
                // The bind state is read back from the singleton, so it is the first entry's state
                // only when parsing succeeded.
                notifyDeviceList(responseCode, array.length(), object, DeviceInfo.getInstance().getBindState());
                LogUtils.info(TAG, "---获取设备列表成功 ！" + object);
            } else {
                // On failure, length and bind state are both reported as 0, whatever the singleton
                // holds.
                notifyDeviceList(responseCode, 0,  object, 0);
            }
            
        } else if (requestCode == R.string.check_did) {
        	notifyCheckDid(responseCode, object);    
        } else if (requestCode == R.string.assoc_device) {
        	notifyAssoc(responseCode, object, statusCode);
        } else if (requestCode == R.string.dissoc_device) {
        	notifyDissoc(responseCode, object, statusCode);
        } 
    }

    /**
     * Each notify helper forwards only when its listener is set.
     */
    private void notifyCheckDid(int responseCode, Object object) {
        if (checkDidListener != null) {
        	checkDidListener.onResult(responseCode, object);
        }
	}

	private void notifyAssoc(int responseCode, Object object, int statusCode) {
		if (assocListener != null) {
			assocListener.onResult(responseCode, object, statusCode);
        }
	}

	private void notifyDissoc(int responseCode, Object object, int statusCode) {
		if (dissocListener != null) {
			dissocListener.onResult(responseCode, object, statusCode);
        }
	}
	
    private void notifyDeviceList(int responseCode, int length, Object object, int bindState) {
        if (deviceListListener != null) {
        	deviceListListener.onResult(responseCode, length, object, bindState);
        }
    }

    /**
     * Each setter replaces the previous listener, and passing null stops delivery for that kind.
     */
    public void setCheckDidListener(CheckDidListener checkDidListener) {
        this.checkDidListener = checkDidListener;
    }
    public void setAssocListener(AssocListener assocListener) {
        this.assocListener = assocListener;
    }
    public void setDissocListener(DissocListener dissocListener) {
        this.dissocListener = dissocListener;
    }
    public void setDeviceListListener(DeviceListListener deviceListListener) {
        this.deviceListListener = deviceListListener;
    }

    public interface CheckDidListener {
        void onResult(int responseCode, Object object);
    }
    
    public interface AssocListener {
        void onResult(int responseCode, Object object, int statusCode);
    }
    public interface DissocListener {
        void onResult(int responseCode, Object object, int statusCode);
    }
    
    public interface DeviceListListener {
        /**
         * length is the array size on success and 0 on failure.
         */
        void onResult(int responseCode, int length, Object object, int bindState);
    }
}
