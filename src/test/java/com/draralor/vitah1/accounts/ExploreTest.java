package com.draralor.vitah1.accounts;

import android.app.Activity;
import android.content.Intent;

import com.bravitec.frame.net.request.TokenStore;
import com.bravitec.frame.util.JsonUtils;
import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Account;
import stubs.server.StubServer;

@RunWith(AppRunner.class)
public class ExploreTest {
    @Test
    public void open() throws Exception {
        Account a = Session.account("13900000001", "secret1");
        String tok = "t" + System.nanoTime();
        a.tokens.add(tok);
        TokenStore.saveToken(tok);
        UserInfo u = JsonUtils.fromJson(JsonUtils.toJson(a.userInfo()), UserInfo.class);
        VitaPhoneApplication.getVitaInstance().setUserInfo(u);
        UserPrefs.setPid(a.pid);
        UserPrefs.setAid(a.aid);
        String P = "com.draralor.vitaphone.activity.";
        String[] names = {"user.register.RegisterActivity", "user.password.ForgetPasswordActivity", "user.login.SelectCountryAreaActivity",
            "user.AgreementActivity", "user.UserPrivacyAgreementActivity", "user.login.LoginUserManagerActivity",
            "setting.SettingActivity", "setting.ModifyPasswordActivity", "setting.ModifyUserNameActivity", "user.ModifyPhotoActivity",
            "user.AddDrugActivity", "setting.MyDeviceActivity", "setting.ProductionDescriptionActivity", "setting.AdventActivity",
            "setting.AboutUsActivity", "user.register.RegisterUserInfoActivity", "main.MainActivity", "user.login.LoginActivity"};
        for (String n : names) {
            try {
                Activity act = Screens.start(new Intent().setClassName(Screens.app(), P + n));
                Screens.waitFor(() -> false, 300);
                System.out.println("EXPLORE OK " + n);
            } catch (Throwable e) {
                System.out.println("EXPLORE FAIL " + n + " " + e);
                StackTraceElement[] st = e.getStackTrace();
                for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("EXPLORE    " + st[i]);
                Throwable c = e.getCause();
                if (c != null) System.out.println("EXPLORE  cause " + c + " " + (c.getStackTrace().length > 0 ? c.getStackTrace()[0] : ""));
            }
        }
        System.out.println("EXPLORE requests " + StubServer.shared().requests() + " unknown " + StubServer.shared().unknownRequests());
    }
}
