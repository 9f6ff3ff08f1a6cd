/*
 * Runs app login in two asynchronous stages and reports the outcome to one ResultListener. A login
 * call keeps the credentials and sends the request through ApiClient, whose reply arrives in
 * response(). On success the user data is saved and, where needed, Easemob activation runs before
 * BindController is asked for the device status. BindController's answer arrives in onResult,
 * which updates the bind flag, friends, push service and pending uploads, then reports success. A
 * failed login request is reported straight away.
 */
package com.draralor.vitaphone.sync;

import android.app.Activity;
import android.content.Context;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync2.BindController;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.LogUtils;

import org.json.JSONObject;

/**
 * 登录处理类
 */
public class LoginPresenter implements ResponseCodes, BindController.DeviceListListener {
    static final String TAG = "LoginPresenter";
    public static final int TYPE_BIND = 2;
    public static final int TYPE_UNBIND = 3;
    
	private BindController connectionClient;
    private VitaPhoneApplication app;
    /**
     * Built with this presenter so that ApiClient's replies come back through response().
     */
    private ApiClient accountApi = new ApiClient(this);
    /**
     * Kept from the last login call so the reply handlers can store them once the server answers;
     * loginByVerifyCode leaves them unchanged.
     */
    private String userName;
    private String password;
    private Context context;
    
    /**
     * 处理登陆的回调结果
     */
    public interface ResultListener {
        void onResult(int code, Object obj, int type);
    }

    private ResultListener listener; //回调接口

    /**
     * The context must be an Activity, because its Application is cast to VitaPhoneApplication;
     * the presenter also registers itself to receive BindController's device list.
     */
    public LoginPresenter(Context context, ResultListener listener) {
        this.listener = listener;
        this.context = context;
        this.app = (VitaPhoneApplication) ((Activity) context).getApplication();
        connectionClient = new BindController();
        connectionClient.setDeviceListListener(this);
    }

    /**
     * 清空登陆状态
     */
    public static void clearLoginState() {
        UserPrefs.setPassword(null);
    }

    /**
     * 根据用户名和密码登陆APP
     *
     * @param username
     *            用户名
     * @param password
     *            密码
     */
    public void login(String username, String password) {
    	this.userName = username;
    	this.password = password;
        accountApi.login(username, password);
    }
    
    /**
     * 根据用户名和密码登陆APP
     * 
     * @param username
     *            用户名
     * @param password
     *            密码
     * @param type
     *            登陆种类，当前未使用
     */
    public void loginWithType(String username, String password, int type) {
    	this.userName = username;
    	this.password = password;
        accountApi.login(username, password);
    }

    /**
     * 用手机号和验证码登陆
     *
     * @param phone
     *            手机号
     * @param verifyCode
     *            验证码
     */
    public void loginByVerifyCode(String phone, String verifyCode) {
        accountApi.loginByVerifyCode(phone, verifyCode);
    }

    @Override
    public void response(int code, Object object, int urlId, int requestId) {
        LogUtils.info(TAG, "state:" + code + ", " + object);
        // Password and verify-code logins share this success path, but only the password login
        // saves the password.
        if (urlId == R.string.login || urlId == R.string.verify_code_login) {//用户密码通过Mobile登陆
            if (code == 0) {
            	// 记录登陆密码
				if (urlId == R.string.login)
					UserPrefs.setPassword(password);
            	// 记录用户名
				UserPrefs.setUsername(userName);
                // 解析json对象，将用户信息保存到本地
                app.getUserInfo().createFromJSONObject((JSONObject) object);
                app.getUserInfo().setPassword(password);
                UserPrefs.setPid(app.getUserInfo().getPid());
                UserPrefs.setAid(app.getUserInfo().getAid());

                // An estatus of 0 sends an Easemob activation first, and its reply then requests
                // the device status; any other value requests the status at once.
                if (app.getUserInfo().getEstatus() == 0) {
                    accountApi.activateEasemob(password);
                } else {
                    connectionClient.requestStatus();
                }
            } else {
                // On failure the listener gets the server code as its code and the request id as
                // its type argument.
                notifyListener(requestId, code, object);
            }
        } else if (urlId == R.string.easemob_active) {//环信激活
            // The device status is requested whatever code the activation returned.
            connectionClient.requestStatus();
        } 
    }

    /**
     * 设备列表数据处理
     */
    @Override
    public void onResult(int state, int count, Object obj, int type) {
    	//1.更新本地绑定设备状态
    	if (state == 0 && count > 0 && type == 2) {//当存在设备时，更新本地绑定设备状态
    		// The bind flag is set only when state is 0, at least one device exists and type
    		// equals TYPE_BIND (2); otherwise it keeps its earlier value.
    		DeviceInfo.getInstance().setBind(true);
    	}
    	//2.更新本地好友列表
    	FriendManager.getInstance().onUserChanged(userName);
        // The push service starts after the friend list has switched to the logged-in user, and
        // pending uploads resume before the listener hears of success.
        initPushService();
        //3.调用离线数据上传线程
        PendingUploadTask.resumePendingUploads(context);
        // 通知回调
    	notifyListener(0, 0, null);
    }
    
    /**
     * 进行数据回调
     * 
     * @param requestId
     *            请求标识
     * @param state
     *            状态
     * @param obj
     *            返回数据
     */
    private void notifyListener(int requestId, int state, Object obj) {
    	// With no listener the result is dropped; success calls pass 0 for both state and type,
    	// with null data.
    	if (listener != null)
    		listener.onResult(state, obj, requestId);
    }
    
    /**
     * 初始化推送服务
     */
    private void initPushService() {
    	// 启动xmpp
    	XmppManager.getInstance().startService(context.getApplicationContext());
	}

    /**
     * 更新登陆监听
     * 
     * @param listener
     *            新的回调接口
     */
	public void setListener(ResultListener listener) {
		// Replaces the single listener, so later results go only to the new one.
		this.listener = listener;
	}
}
