/*
 * Helpers that drive the app through Robolectric's main looper: start activities, wait, click,
 * grant permissions and save screenshots. They keep no state of their own; the Application, the
 * looper and the shadows' queues of started activities and latest dialog all belong to Robolectric
 * and the current test. The waiting helpers take turns idling the looper and testing a condition,
 * since server replies come on other threads and their callbacks run only when the looper idles.
 */
package com.draralor.vitah1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: start activities as Android would, wait on the main looper, write screenshots. */
public final class Screens {
    /**
     * Relative to the working directory; shot() creates it when missing.
     */
    public static final File DIR = new File("target/screens");

    private Screens() {
    }

    public static Application app() {
        // The Application Robolectric made for the current test.
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs tasks due now without moving the looper's clock; delayed ones wait for advance().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on (e.g. past a postDelayed). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds (the server answers on other threads). */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // timeoutMs is wall-clock time here, not looper time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            // 20 ms pauses give the server threads time to post their results.
            Thread.sleep(20);
        }
        // One last idle and check after the deadline, so a reply that just arrived still counts; a
        // timeout of 0 checks exactly once.
        idle();
        return condition.getAsBoolean();
    }

    /** The launcher intent, resolved through the PackageManager from the manifest. */
    public static Intent launcherIntent() {
        // setPackage keeps resolution to the app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        if (info == null) throw new AssertionError("no launcher activity in the manifest");
        // The resolved class is set explicitly, so start() gets a component to load.
        return new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Builds and shows the activity an intent names (create, start, resume, visible). */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // An intent without a component throws NullPointerException here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The intent is passed in, so the activity's getIntent() holds its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next of the app's own activities it asked to start (others, e.g. settings, skipped), or null. */
    public static Intent nextStarted() {
        Intent i;
        do {
            // Each call takes one intent off the shadow's queue, so skipped intents are gone for
            // later calls too.
            i = shadowOf(app()).getNextStartedActivity();
        } while (i != null && (i.getComponent() == null || !app().getPackageName().equals(i.getComponent().getPackageName())));
        return i;
    }

    /** Waits for the app to ask for an activity; returns its intent or null. */
    public static Intent awaitStarted(long timeoutMs) throws InterruptedException {
        final Intent[] found = new Intent[1];
        // The array keeps the intent the lambda took off the queue, since it cannot be taken
        // again.
        waitFor(() -> (found[0] = nextStarted()) != null, timeoutMs);
        return found[0];
    }

    /**
     * The storage permission as a user grants it: on the denied prompt, "go to settings", allow
     * it there and come back (the activity's onActivityResult asks again). False if no prompt showed.
     */
    public static boolean grantStorageAsUser(Activity activity) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; a dismissed one counts as no prompt.
        if (prompt == null || !prompt.isShowing()) return false;
        shot(prompt.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-permission");
        // button1 is the dialog's positive button.
        prompt.findViewById(android.R.id.button1).performClick();
        idle();
        // Granted before the result comes back, so asking again from onActivityResult finds them
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED, as when coming back from settings; skipped when the activity started
        // nothing for a result.
        if (settings != null) shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        return true;
    }

    /** Clicks the first view under root whose text is the given text (e.g. a dialog's button); false if none. */
    public static boolean clickText(View root, CharSequence text) {
        // The whole text must match as a string, so styled text matches its plain form.
        if (root instanceof android.widget.TextView && text.toString().equals(String.valueOf(((android.widget.TextView) root).getText()))) {
            root.performClick();
            idle();
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first, children in order; the first match is the one clicked.
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static File shot(Activity activity) {
        // Named after the activity's class, e.g. MainActivity.png.
        return shot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    /** Draws a view tree into target/screens/<name>.png. */
    public static File shot(View view, String name) {
        // Pending looper tasks run first.
        idle();
        int w = view.getWidth(), h = view.getHeight();
        // A view never laid out, such as a dialog's decor view, is sized to the display width and
        // up to the display height, at least 1 pixel, since a bitmap needs positive sides.
        if (w <= 0 || h <= 0) {
            w = app().getResources().getDisplayMetrics().widthPixels;
            h = app().getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, w, Math.max(1, view.getMeasuredHeight()));
            h = Math.max(1, view.getMeasuredHeight());
        } else if (view.isLayoutRequested()) {
            // views added since the last frame: lay them out as the next frame would
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        DIR.mkdirs();
        File file = new File(DIR, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // An AssertionError, so a failed write fails the test.
            throw new AssertionError("cannot write " + file, e);
        }
        return file;
    }
}
