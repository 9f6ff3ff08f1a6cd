/*
 * Declares the login operations; one login reports through ImLoginCallback and the other through
 * LogoutCallback. getLoginState returns an integer.
 */
package com.lordavik.im.login;

public interface LoginManager {
     void loginWithCallback(String username, String password, ImLoginCallback callback);
     void loginWithLogout(String username, String password, LogoutCallback callback);
     int getLoginState(boolean isUp);
     void logout();
}
