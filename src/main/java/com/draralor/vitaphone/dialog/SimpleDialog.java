/*
 * Single-button form of the two-button dialog: hides the divider and second button right after the
 * parent builds them.
 */
package com.draralor.vitaphone.dialog;

import android.content.Context;
import android.view.View;

public class SimpleDialog extends TwoButtonDialog implements View.OnClickListener {

    public SimpleDialog(Context context) {
        super(context);
        divider.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
    }

}
