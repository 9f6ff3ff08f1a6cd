/*
 * Logs in to XMPP from a Runnable and reports the outcome through LoginCallback. run first ensures
 * a connection exists, creating one from the host, login type and token when there is none. login
 * then connects if needed and authenticates with the user name and password. A fresh login reports
 * LOGIN_STARTED, then STATUS_SUCCESS; an already authenticated connection reports only
 * STATUS_SUCCESS, and failures report STATUS_FAILED.
 */
package com.draralor.vitaphone.chat;

import com.draralor.vitaphone.model.UserProfile;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 登录线程
 */
public class XmppLoginTask implements Runnable {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = -1;
    public static final int LOGIN_STARTED = 1;
    private static final String TAG = "XmppLoginTask";

    /**
     * 获取主机地址
     */
    private String host;

    /**
     * 获取登录名
     */
    private String username;

    /**
     * 获取登录密码
     */
    private String password;

    /**
     * 获取登录类型
     */
    private int loginType;

    /**
     * 缓存的token认证
     */
    private String token;

    /**
     * 回调
     */
    private LoginCallback callback;

    public XmppLoginTask(String username, String password, String host, int loginType, String token, LoginCallback callback) {
        this.username = username;
        this.password = password;
        this.host = host;
        this.loginType = loginType;
        this.token = token;
        this.callback = callback;
    }


    public void setCallback(LoginCallback callback) {
        // A null callback is allowed and silences all results.
        this.callback = callback;
    }

    public void execute() {
        ThreadUtils.execute(this);
    }

    @Override
    public void run() {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        if (connection == null) {
            cacheLoginInfo();

        }
        // Read again because connect may have created the connection; if it is still null,
        // STATUS_FAILED is reported with empty extras.
        connection = XmppConnectionManager.getInstance().getConnection();
        if (connection == null) {
            if (callback != null) {
                callback.onResult(STATUS_FAILED, "");
            }
            return;
        }
        login(connection);
    }


    private void login(XMPPConnection connection) {
        try {
            if (!connection.isConnected()) {
                connection.connect();
            }
            if (!connection.isAuthenticated()) {
                connection.login(username, password);
                if (callback != null) {
                    callback.onResult(LOGIN_STARTED, "");
                }
            } else {
                LogUtils.info(TAG, "已经登录");
            }

            if (callback != null) {
                callback.onResult(STATUS_SUCCESS, "");
            }
        } catch (XMPPException e) {
            org.jivesoftware.smack.packet.XMPPError xmppError = e.getXMPPError();
            if (xmppError != null) {
                xmppError.getCode();
            }
            if (callback != null) {
                // Only failures carry text in extras, here the exception string; all other
                // callbacks pass an empty string.
                callback.onResult(STATUS_FAILED, e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * 尚无连接时，用登录信息建立连接
     */
    private void cacheLoginInfo() {

        // The profile fields carry login data to XmppConnectionManager.connect: name holds the
        // host, age the login type, and phone the token.
        UserProfile profile = new UserProfile();
        profile.setName(host);
        profile.setAge(loginType);
        profile.setPhone(token);
        XmppConnectionManager.getInstance().connect(profile);
    }


    /**
     * status is one of STATUS_SUCCESS, STATUS_FAILED or LOGIN_STARTED; a fresh login delivers
     * LOGIN_STARTED before STATUS_SUCCESS.
     */
    public interface LoginCallback {
        /**
         * 登录是回调
         *
         * @param status
         * @param extras
         */
        public void onResult(int status, String extras);
    }
}
