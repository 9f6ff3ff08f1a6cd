/*
 * Static helpers shared by the accounts tests. Every lookup by id asserts that the view exists, so
 * a wrong id fails with its number instead of a null pointer later. click idles the main looper
 * before and after the tap, so queued work settles first and the click's posted work runs before
 * the test continues. toast reads Robolectric's latest toast and falls back to the text views
 * inside a custom toast view. page finds a fragment's view by class. row lays a RecyclerView out
 * at screen size so a given row has a view holder.
 */
package com.draralor.vitah1.accounts;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.Screens;

/** Small input helpers for the accounts tests: type, click (past ButterKnife's debounce), list rows. */
final class Ui {
    private Ui() {
    }

    static void type(View root, int id, String text) {
        TextView v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        // Works on any TextView, including EditText fields.
        v.setText(text);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        Screens.idle();
        v.performClick();
        Screens.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast ("" when none). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return "";
        // Null when Robolectric recorded no text for the toast. The text is then collected from
        // the toast's own view.
        String s = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (s != null) return s;
        return t.getView() == null ? "" : texts(t.getView());
    }

    /**
     * Walks the tree depth first and joins texts with no separator. A group holding "A" and "B"
     * gives "AB"; a view with no text gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The view of the activity's fragment of the given class. */
    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // The first fragment of the class wins. Its view is null if that fragment has not created
        // one yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName() + " in " + a);
    }

    /** Lays a list out at screen size and returns its row at the position. */
    static View row(RecyclerView list, int position) {
        int w = Screens.app().getResources().getDisplayMetrics().widthPixels;
        int h = Screens.app().getResources().getDisplayMetrics().heightPixels;
        // The first measure and layout give the list its screen size, so it has a viewport to
        // fill.
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, w, h);
        // The scroll only takes effect on the next layout pass.
        list.scrollToPosition(position);
        // The second pass applies the scroll and binds the row. Without it, a row beyond the first
        // screen would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, w, h);
        // Null when the position is not laid out, for example when it is past the adapter's end.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
