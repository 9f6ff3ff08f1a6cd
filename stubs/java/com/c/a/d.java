// Stand-in for an outside toast helper library that the framework calls under the short name com.c.a.d
// (d.a(context, text, duration).a() = make a toast, then show it). It hands on to Android's Toast.
package com.c.a;

import android.content.Context;
import android.widget.Toast;

public class d {
    private final Toast toast;

    private d(Toast toast) {
        this.toast = toast;
    }

    public static d a(Context context, CharSequence text, int duration) {
        return new d(Toast.makeText(context, text, duration));
    }

    public void a() {
        toast.show();
    }
}
