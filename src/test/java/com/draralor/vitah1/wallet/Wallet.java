/*
 * Shared helpers for the wallet and doctor tests, all working against one shared stub server and
 * one phone number. minePage signs in and leaves the user on the mine tab. open and follow turn a
 * click into the next screen: they wait for the intent the app asked for, check its class and
 * start it. settle, flingToEnd and pullUp drive the looper clock, scrolling and touch, while find
 * walks a view tree by text. Failure messages add SERVER.requests() so a broken screen shows what
 * the app actually asked the server.
 */
package com.draralor.vitah1.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitah1.Session;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Account;
import stubs.server.StubServer;
import stubs.server.WalletRoutes;

/** The wallet and doctor tests' user, signed in through the app and standing on the mine page. */
final class Wallet {
    static final StubServer SERVER = StubServer.shared();
    /**
     * The same number signs in and then finds the account, so the tests and the app share one
     * user.
     */
    static final String PHONE = "13700000001";

    private Wallet() {
    }

    static WalletRoutes routes() {
        return SERVER.wallet();
    }

    /**
     * Depends on the server already holding an account for PHONE.
     */
    static Account me() {
        return SERVER.accounts().byPhone(PHONE);
    }

    /** Logs in through LoginActivity and opens the main screen's mine tab, as the user taps it. */
    static Activity minePage() throws Exception {
        Activity main = Session.loginToMain(PHONE, "secret1");
        // Found by its label text, then clicked as a user would.
        View tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_tab_mine));
        assertNotNull("no mine tab", tab);
        tab.performClick();
        // Drains the main looper so the tab switch is done before the page is returned.
        Screens.idle();
        return main;
    }

    /** The text of the latest toast, or "". */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Gives null, and so "", when there is no toast, when the toast has no custom view, or
        // when that view has no tv_toast.
        TextView tv = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
        return tv == null ? "" : tv.getText().toString();
    }

    /** Clicks a view of the screen and starts the activity the app asked for, checking its class. */
    static Activity open(Activity from, int viewId, Class<? extends Activity> expected) throws Exception {
        View v = from.findViewById(viewId);
        // The failure names the missing view by its resource entry name, not its number.
        assertNotNull("no view " + from.getResources().getResourceEntryName(viewId), v);
        v.performClick();
        return follow(expected);
    }

    /** Starts the next activity the app asked for (plain or for a result), checking its class. */
    static Activity follow(Class<? extends Activity> expected) throws Exception {
        // Waits up to 10 s for the next intent the app started; null means nothing opened.
        Intent next = Screens.awaitStarted(10000);
        assertNotNull("nothing opened; server saw " + SERVER.requests(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The returned activity is the one Screens.start builds from that same intent, so it
        // carries the app's extras.
        return Screens.start(next);
    }

    /** The result intent an activity asked for from its own screen, or null. */
    static ShadowActivity.IntentForResult forResult(Activity a) {
        // Robolectric takes the next for-result start off the shadow's queue, so a second call
        // gives the following one or null.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static String text(Activity a, int id) {
        // The view must exist and be a TextView, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view's text shows the value (with its unit or label around it). */
    static void waitText(Activity a, int id, String want) throws InterruptedException {
        // Uses contains, so a wanted "30.0" also matches "30.0" with a unit around it; the wait is
        // up to 10 s.
        assertTrue("screen shows \"" + text(a, id) + "\", not \"" + want + "\"; server saw " + SERVER.requests(),
                Screens.waitFor(() -> text(a, id).contains(want), 10000));
    }

    /** Lets the main looper's clock run on (delayed posts, animations) until the condition holds. */
    static boolean settle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms looper time (10 s in all), with a 20 ms real sleep each round
        // for background work.
        for (int i = 0; i < 200; i++) {
            Screens.advance(50);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        // One last check after the rounds run out; the result is false, not an exception, so
        // callers choose whether to assert it.
        return condition.getAsBoolean();
    }

    /** Rows a list shows (its adapter's own rows, without a load-more footer). */
    static int rows(RecyclerView list) {
        // A list with no adapter yet counts as 0 rows, which lets settle poll before the first
        // load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The user flings the list to its end and lets it come to rest. */
    static void flingToEnd(RecyclerView list) throws InterruptedException {
        // Scrolls to the last item the layout manager knows of, which is where the list asks for
        // its next page.
        list.smoothScrollToPosition(list.getLayoutManager().getItemCount() - 1);
        // The settle result is ignored: this only waits for scrolling to stop.
        settle(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The user drags the content up past its end and lets go (pull to load more). */
    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        // The drag starts halfway across and 10 px above the bottom, but never above y=200, so a
        // layout with no height still has room to move up; a height of 800 gives y=790.
        float x = layout.getWidth() / 2f, y = Math.max(200, layout.getHeight() - 10);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px every 10 ms, 400 px in all, ending where the UP lands at 120 ms.
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The first view in the tree whose text is the one given. */
    static View find(View v, CharSequence text) {
        // Only TextViews and their subclasses can match, compared character by character.
        if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match; null if nothing in
            // the tree matches.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
