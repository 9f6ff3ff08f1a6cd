/*
 * Entry point for the archives tests. login must run first: it seeds the server account's profile
 * and keeps the logged-in main activity in a static field that fromMine uses. fromMine turns the
 * main pager to its last page, clicks a card, and builds the started activity through Robolectric.
 * It records the controller in opened, and closeOpened tears those screens down after each test.
 * tab shows a health-file page and returns its data binding, which find locates by searching views
 * and their bindings. waitFor moves the looper clock while polling, so delayed binding can happen.
 */
package com.draralor.vitah1.archives;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Account;

/** The archives tests' way in: a logged-in user, the health file from the mine page, a tab's binding. */
final class ArchiveScreens {
    private ArchiveScreens() {
    }

    /** The main screen of the logged-in user. */
    private static Activity main;

    /** Logs in through the app (Session) a user whose stored profile holds the given fields. */
    static Account login(String phone, Object... profile) throws Exception {
        // Every account here uses the password "secret1".
        Account a = Session.account(phone, "secret1");
        // Reads the arguments as key/value pairs. ("weight", "60.5", "bust", "78") sets weight to
        // "60.5" and bust to "78"; a trailing unpaired key is ignored because of i + 1 < length.
        for (int i = 0; i + 1 < profile.length; i += 2) a.set(String.valueOf(profile[i]), profile[i + 1]);
        // Replaces the kept main activity on each login.
        main = Session.loginToMain(phone, "secret1");
        return a;
    }

    /** Clicks a card of the mine tab of the main screen and opens the screen it asks for. */
    static Activity fromMine(int id) throws Exception {
        ViewPager pager = find(main.getWindow().getDecorView(), ViewPager.class);
        // The last pager page is taken as the mine tab.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The card shows up only once the page is attached, so this polls for up to 4000 ms.
        if (!waitFor(() -> main.findViewById(id) != null)) throw new AssertionError("no mine tab");
        Screens.idle();
        main.findViewById(id).performClick();
        Intent next = Screens.awaitStarted(5000);
        if (next == null) throw new AssertionError("the mine card opened nothing");
        @SuppressWarnings("unchecked")
        ActivityController<?> screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        // Kept, so closeOpened can take this screen through its lifecycle after the test.
        opened.add(screen);
        return (Activity) screen.get();
    }

    /** Screens opened from the mine page, closed after each test as leaving them does (the health file then drops its shared assist-check cache). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static void closeOpened() {
        // Pause, stop, then destroy, in lifecycle order. The list is cleared afterwards so each
        // test starts with none.
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        opened.clear();
    }

    static Activity openHealthFile() throws Exception {
        return fromMine(R.id.card_health_file);
    }

    static Activity openUserPage() throws Exception {
        return fromMine(R.id.iv_mine_user);
    }

    /** Shows tab i of the health file and waits for its page to bind the loaded data. */
    static <T extends ViewDataBinding> T tab(Activity file, int i, Class<T> type) throws InterruptedException {
        ViewPager pager = file.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        // The page's root view, searched below for the binding.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
        Object[] found = new Object[1];
        // The wait's own result is ignored; found[0] alone decides the outcome.
        waitFor(() -> (found[0] = find(page, type)) != null);
        // The page's view tree is appended, so a failure shows what was bound instead.
        if (found[0] == null) throw new AssertionError("tab " + i + " shows no " + type.getSimpleName() + dump(page, ""));
        return type.cast(found[0]);
    }

    /** Waits for the condition while the main looper's clock moves on (the pages bind after delays). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each poll advances the clock 50 ms, for up to 4000 ms in all.
        return Screens.waitFor(() -> {
            Screens.advance(50);
            return condition.getAsBoolean();
        }, 4000);
    }

    static String dump(View v, String in) {
        if (v == null) return " null";
        // One line per view: indentation for depth, class, binding, visibility constant and, for
        // text views, the quoted text.
        StringBuilder sb = new StringBuilder("\n" + in + v.getClass().getSimpleName() + " " + DataBindingUtil.getBinding(v) + " " + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i), in + " "));
        return sb.toString();
    }

    private static <T> T find(View v, Class<T> type) {
        if (v == null) return null;
        // Checks the view itself, then the binding attached to it, then its children depth first;
        // the first match wins.
        if (type.isInstance(v)) return type.cast(v);
        ViewDataBinding b = DataBindingUtil.getBinding(v);
        if (type.isInstance(b)) return type.cast(b);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T o = find(((ViewGroup) v).getChildAt(i), type);
                if (o != null) return o;
            }
        }
        return null;
    }
}
