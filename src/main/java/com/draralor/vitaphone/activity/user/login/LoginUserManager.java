/*
 * Keeps a JSON list of remembered login accounts in UserPrefs and lets callers build, add, update,
 * remove and query entries keyed by pid. Every method reads the whole list as one JSON string and
 * turns it into an ArrayList with JsonUtils. Methods that write then serialize the whole list
 * back, so the stored string is the only shared state. createLoginUserInfo builds a bean that
 * saveLoginUser merges in by pid, while updateLoginUser edits an entry already stored. Saving and
 * updating also pick a head index color of 1 or 2 from other entries of the same sex and last
 * name, and copy it to the application's current user info. Exceptions are printed and swallowed;
 * since writing is the last step, a failure before it leaves the store as it was.
 */
package com.draralor.vitaphone.activity.user.login;

import android.text.TextUtils;

import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.LoginUserInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.util.CipherUtil;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.JsonUtils;

import java.util.ArrayList;

public class LoginUserManager {

    /**
     * One shared instance, reached only through getInstance; the private constructor keeps other
     * code from making more.
     */
    private LoginUserManager() {
    }

    /**
     * INSTANCE is created when the holder class is first initialized, which happens on the first
     * call here, and JVM class initialization runs that creation once even across threads.
     */
    public static LoginUserManager getInstance() {
        return LoginUserManager.LoginUserManagerHolder.INSTANCE;
    }

    /**
     * Returns null when userInfo is null. Otherwise the pid and login name come from userInfo, and
     * the whole userInfo is kept in the bean for the later head color work. The bean is not stored
     * here; pass it to saveLoginUser for that.
     */
    public LoginUserInfoBean createLoginUserInfo(UserInfo userInfo, String password, int loginType) {
        LoginUserInfoBean loginUserInfo = null;
        if (userInfo != null) {
            // the password is kept encrypted, the way UserPrefs keeps its own
            loginUserInfo = new LoginUserInfoBean(userInfo.getPid(), userInfo.getLoginname(), CipherUtil.encrypt(password), loginType, userInfo);
        }
        return loginUserInfo;
    }

    public void saveLoginUser(LoginUserInfoBean loginUserInfo) {
        String loginUsersJson = UserPrefs.getLoginUserinfoList();
        ArrayList<LoginUserInfoBean> loginUserList = new ArrayList<>();
        int matchIndex = -1;
        // Beans with a pid of 0 are never stored, since the pid is the key every lookup in this
        // class matches on.
        if (loginUserInfo == null || 0 == loginUserInfo.getPid()) {
            return;
        }

        try {
            // With nothing stored yet, or with a list that parses to null or empty, the new bean
            // becomes the only entry and no head color is chosen.
            if (TextUtils.isEmpty(loginUsersJson)) {
                loginUserList.add(loginUserInfo);
            } else {
                loginUserList = JsonUtils.fromJsonList(loginUsersJson, LoginUserInfoBean.class);
                if (loginUserList == null) {
                    loginUserList = new ArrayList<>();
                    loginUserList.add(loginUserInfo);
                } else if (loginUserList.size() <= 0) {
                    loginUserList.add(loginUserInfo);
                } else {
                    // The scan has no break, so if a pid appears more than once, matchIndex ends
                    // at the last copy. The incoming bean takes over that entry's stored head
                    // color, so a repeat login keeps its color.
                    for (int i = 0; i < loginUserList.size(); i++) {
                        if (loginUserList.get(i) != null) {
                            if (loginUserInfo.getPid() == loginUserList.get(i).getPid()) {
                                loginUserInfo.getUserInfo().setHeadIndexColor(loginUserList.get(i).getUserInfo().getHeadIndexColor());
                                matchIndex = i;
                            }
                        }
                    }

                    // users of the same sex and surname get different head colors
                    if (-1 == matchIndex) {
                        // For a new pid, each other entry of the same sex (case-insensitive) whose
                        // last name and the new one are both non-empty is checked with no break,
                        // so the last such entry decides. A matching last name gives 2 if that
                        // entry's color is 1 and 1 otherwise, and a different last name gives 1.
                        // Example: a single stored entry with the same last name and color 1 makes
                        // the new bean 2. Other-sex entries leave the bean's color as it came.
                        for (int i = 0; i < loginUserList.size(); i++) {
                            if (loginUserInfo.getPid() != loginUserList.get(i).getPid() && loginUserList.get(i) != null) {
                                if (loginUserList.get(i).getUserInfo() != null && loginUserInfo.getUserInfo().getSex().equalsIgnoreCase(loginUserList.get(i).getUserInfo().getSex())) {
                                    if (!TextUtils.isEmpty(loginUserInfo.getUserInfo().getLastName()) && !TextUtils.isEmpty(loginUserList.get(i).getUserInfo().getLastName())) {
                                        if (loginUserList.get(i).getUserInfo().getLastName().equalsIgnoreCase(loginUserInfo.getUserInfo().getLastName())) {
                                            if (loginUserList.get(i).getUserInfo().getHeadIndexColor() == 1) {
                                                loginUserInfo.getUserInfo().setHeadIndexColor(2);
                                                VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(2);
                                            } else {
                                                loginUserInfo.getUserInfo().setHeadIndexColor(1);
                                                VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(1);
                                            }
                                        } else {
                                            loginUserInfo.getUserInfo().setHeadIndexColor(1);
                                            VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(1);
                                        }
                                    }
                                }
                            }
                        }

                        // New pids are appended at the end, so list order follows first-save
                        // order.
                        loginUserList.add(loginUserInfo);
                    } else {
                        // The stored entry is replaced by the incoming bean, which now carries the
                        // copied color, and the same rule runs again. Here the loop stops at the
                        // first same-surname entry with color 1 and sets 2, while a result of 1
                        // can still be overwritten by later entries. Example: [same surname color
                        // 2, same surname color 1] gives 1, then 2, and the loop stops.
                        loginUserList.set(matchIndex, loginUserInfo);
                        for (int i = 0; i < loginUserList.size(); i++) {
                            if (matchIndex != i && loginUserList.get(i) != null) {
                                if (loginUserList.get(i).getUserInfo() != null && loginUserInfo.getUserInfo().getSex().equalsIgnoreCase(loginUserList.get(i).getUserInfo().getSex())) {
                                    if (!TextUtils.isEmpty(loginUserInfo.getUserInfo().getLastName()) && !TextUtils.isEmpty(loginUserList.get(i).getUserInfo().getLastName())) {
                                        if (loginUserList.get(i).getUserInfo().getLastName().equalsIgnoreCase(loginUserInfo.getUserInfo().getLastName())) {
                                            if (loginUserList.get(i).getUserInfo().getHeadIndexColor() == 1) {
                                                loginUserList.get(matchIndex).getUserInfo().setHeadIndexColor(2);
                                                VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(2);
                                                break;
                                            } else {
                                                loginUserList.get(matchIndex).getUserInfo().setHeadIndexColor(1);
                                                VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(1);
                                            }
                                        } else {
                                            loginUserList.get(matchIndex).getUserInfo().setHeadIndexColor(1);
                                            VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(1);
                                        }
                                    }


                                }

                            }
                        }
                    }
                }
            }

            // The whole list, untouched entries included, is serialized and written back in one
            // call that replaces the previous string.
            loginUsersJson = JsonUtils.toJson(loginUserList);
            UserPrefs.setLoginUserinfoList(loginUsersJson);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Updates an entry already stored under userInfo's pid; unknown pids are not added. A null or
     * empty password keeps the stored encrypted one. Only surname, first name, birthdate and sex
     * are copied from userInfo, so the login name, login type and other stored fields stay as they
     * were.
     */
    public void updateLoginUser(UserInfo userInfo, String password) {
        String loginUsersJson = UserPrefs.getLoginUserinfoList();
        ArrayList<LoginUserInfoBean> loginUserList = new ArrayList<>();
        int matchIndex = -1;
        LoginUserInfoBean loginUserInfoBean = null;
        if (userInfo == null || 0 == userInfo.getPid()) {
            return;
        }

        try {
            // With empty storage, loginUserList stays the fresh empty list, and that list is still
            // written back at the end.
            if (TextUtils.isEmpty(loginUsersJson)) {

            } else {
                loginUserList = JsonUtils.fromJsonList(loginUsersJson, LoginUserInfoBean.class);
                if (loginUserList != null && loginUserList.size() > 0) {
                    // No break here either, so with duplicate pids the last copy is the one
                    // edited.
                    for (int i = 0; i < loginUserList.size(); i++) {
                        if (loginUserList.get(i) != null) {
                            if (userInfo.getPid() == loginUserList.get(i).getPid()) {
                                loginUserInfoBean = loginUserList.get(i);
                                matchIndex = i;
                            }
                        }
                    }

                    if (loginUserInfoBean != null && -1 != matchIndex) {
                        if (!TextUtils.isEmpty(password)) {
                            loginUserInfoBean.setPassword(CipherUtil.encrypt(password));
                        }

                        loginUserInfoBean.getUserInfo().setSurname(userInfo.getSurname());
                        loginUserInfoBean.getUserInfo().setFirstname(userInfo.getFirstname());
                        loginUserInfoBean.getUserInfo().setBirthdate(userInfo.getBirthdate());
                        loginUserInfoBean.getUserInfo().setSex(userInfo.getSex());

                        // loginUserInfoBean is the list's own element, so this stores the same
                        // object again at its index.
                        loginUserList.set(matchIndex, loginUserInfoBean);

                        // Head color is recomputed against the other entries with the same rule
                        // and stopping point as in saveLoginUser. It uses the sex just copied in,
                        // so a changed sex or surname can change the color.
                        for (int i = 0; i < loginUserList.size(); i++) {
                            if (matchIndex != i && loginUserList.get(i) != null) {

                                if (loginUserList.get(i).getUserInfo() != null && loginUserInfoBean.getUserInfo().getSex().equalsIgnoreCase(loginUserList.get(i).getUserInfo().getSex())) {
                                    if (!TextUtils.isEmpty(loginUserInfoBean.getUserInfo().getLastName()) && !TextUtils.isEmpty(loginUserList.get(i).getUserInfo().getLastName())) {
                                        if (loginUserList.get(i).getUserInfo().getLastName().equalsIgnoreCase(loginUserInfoBean.getUserInfo().getLastName())) {
                                            if (loginUserList.get(i).getUserInfo().getHeadIndexColor() == 1) {
                                                loginUserList.get(matchIndex).getUserInfo().setHeadIndexColor(2);
                                                VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(2);
                                                break;
                                            } else {
                                                loginUserList.get(matchIndex).getUserInfo().setHeadIndexColor(1);
                                                VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(1);
                                            }
                                        } else {
                                            loginUserList.get(matchIndex).getUserInfo().setHeadIndexColor(1);
                                            VitaPhoneApplication.getVitaInstance().getUserInfo().setHeadIndexColor(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            loginUsersJson = JsonUtils.toJson(loginUserList);
            UserPrefs.setLoginUserinfoList(loginUsersJson);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Removes only the first entry whose pid matches. The store is written only when something was
     * removed, so an unknown pid leaves it untouched.
     */
    public void removeLoginUser(LoginUserInfoBean loginUserInfo) {
        String loginUsersJson = UserPrefs.getLoginUserinfoList();
        ArrayList<LoginUserInfoBean> loginUserList = new ArrayList<>();
        int matchIndex = -1;
        if (loginUserInfo == null || 0 == loginUserInfo.getPid()) {
            return;
        }
        try {
            if (TextUtils.isEmpty(loginUsersJson)) {

            } else {
                loginUserList = JsonUtils.fromJsonList(loginUsersJson, LoginUserInfoBean.class);
                if (loginUserList != null && loginUserList.size() > 0) {
                    for (int i = 0; i < loginUserList.size(); i++) {
                        if (loginUserList.get(i) != null) {
                            if (loginUserInfo.getPid() == loginUserList.get(i).getPid()) {
                                matchIndex = i;
                                break;
                            }
                        }
                    }

                    if (-1 != matchIndex) {
                        loginUserList.remove(matchIndex);
                        loginUsersJson = JsonUtils.toJson(loginUserList);
                        UserPrefs.setLoginUserinfoList(loginUsersJson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the stored entries in stored order, or the fresh empty list when nothing is stored
     * or parsing throws.
     */
    public ArrayList<LoginUserInfoBean> getLoginUsers() {
        ArrayList<LoginUserInfoBean> loginUserList = new ArrayList<>();

        String loginUsersJson = UserPrefs.getLoginUserinfoList();
        try {
            if (!TextUtils.isEmpty(loginUsersJson)) {
                loginUserList = JsonUtils.fromJsonList(loginUsersJson, LoginUserInfoBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginUserList;
    }

    /**
     * Keeps entries whose loginType equals the argument, skipping null elements and keeping stored
     * order. The result is empty when nothing matches, nothing is stored or reading throws.
     */
    public ArrayList<LoginUserInfoBean> getLoginUsersByType(int loginType) {
        String loginUsersJson = UserPrefs.getLoginUserinfoList();
        ArrayList<LoginUserInfoBean> loginUserList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(loginUsersJson)) {
                ArrayList<LoginUserInfoBean> tempUserList = JsonUtils.fromJsonList(loginUsersJson, LoginUserInfoBean.class);
                for (LoginUserInfoBean user : tempUserList) {
                    if (user != null) {
                        if (loginType == user.getLoginType()) {
                            loginUserList.add(user);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginUserList;
    }

    /**
     * Returns the login type of the first entry with this pid, or -1 when no entry matches,
     * nothing is stored or reading throws.
     */
    public int getLoginTypeByPid(long pid) {
        String loginUsersJson = UserPrefs.getLoginUserinfoList();
        try {
            if (!TextUtils.isEmpty(loginUsersJson)) {
                ArrayList<LoginUserInfoBean> tempUserList = JsonUtils.fromJsonList(loginUsersJson, LoginUserInfoBean.class);
                for (LoginUserInfoBean user : tempUserList) {
                    if (user != null) {
                        if (pid == user.getPid()) {
                            return user.getLoginType();
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Java initializes this nested class only when getInstance first reads INSTANCE, which delays
     * creating the shared instance until then.
     */
    private static class LoginUserManagerHolder {
        private static LoginUserManager INSTANCE = new LoginUserManager();
    }
}
