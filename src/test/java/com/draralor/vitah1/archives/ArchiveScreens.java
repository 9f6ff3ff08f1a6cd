package com.draralor.vitah1.archives;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bravitec.frame.net.request.TokenStore;
import com.bravitec.frame.util.JsonUtils;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.archives.HealthFileActivty;
import com.draralor.vitaphone.activity.archives.UpdateUserInfoActivity;
import com.draralor.vitaphone.bean.UserInfo;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import stubs.server.Account;

/** The archives tests' way in: a logged-in user, the health file from the mine page, a tab's binding. */
final class ArchiveScreens {
    private ArchiveScreens() {
    }

    /** A logged-in user whose stored profile holds the given fields. */
    static Account login(String phone, Object... profile) throws Exception {
        Account a = Session.account(phone, "secret1");
        for (int i = 0; i + 1 < profile.length; i += 2) a.set(String.valueOf(profile[i]), profile[i + 1]);
        a.tokens.add("t" + phone);
        TokenStore.saveToken("t" + phone);
        VitaPhoneApplication.getVitaInstance().setUserInfo(JsonUtils.fromJson(new JSONObject(a.userInfo()).toString(), UserInfo.class));
        return a;
    }

    static Activity openHealthFile() throws Exception {
        return Screens.start(new Intent(Screens.app(), HealthFileActivty.class));
    }

    static Activity openUserPage() throws Exception {
        return Screens.start(new Intent(Screens.app(), UpdateUserInfoActivity.class));
    }

    /** Shows tab i of the health file and waits for its page to bind the loaded data. */
    static <T extends ViewDataBinding> T tab(Activity file, int i, Class<T> type) throws InterruptedException {
        ViewPager pager = file.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = find(page, type)) != null);
        if (found[0] == null) throw new AssertionError("tab " + i + " shows no " + type.getSimpleName() + dump(page, ""));
        return type.cast(found[0]);
    }

    /** Waits for the condition while the main looper's clock moves on (the pages bind after delays). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return Screens.waitFor(() -> {
            Screens.advance(50);
            return condition.getAsBoolean();
        }, 4000);
    }

    static String dump(View v, String in) {
        if (v == null) return " null";
        StringBuilder sb = new StringBuilder("\n" + in + v.getClass().getSimpleName() + " " + DataBindingUtil.getBinding(v) + " " + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i), in + " "));
        return sb.toString();
    }

    private static Object find(View v, Class<?> type) {
        if (v == null) return null;
        ViewDataBinding b = DataBindingUtil.getBinding(v);
        if (type.isInstance(b)) return b;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Object o = find(((ViewGroup) v).getChildAt(i), type);
                if (o != null) return o;
            }
        }
        return null;
    }
}
