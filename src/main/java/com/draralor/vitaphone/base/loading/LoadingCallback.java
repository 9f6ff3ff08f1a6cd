/*
 * LoadSir loading state whose view is the loading_dialog layout. When the view is attached, it
 * recolors the last three characters of one text view with the base color, and onReloadEvent
 * returns true for every reload event.
 */
package com.draralor.vitaphone.base.loading;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.kingja.loadsir.callback.Callback;

public class LoadingCallback extends Callback {




    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        TextView tvBuy = (TextView) view.findViewById(R.id.iv_main_measure_no_device_tip_to_buy);
        SpannableString spanString = new SpannableString(tvBuy.getText());
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.base_color));
        // Spans indices length-3 to length, so a 10-character text colors characters 7, 8 and 9.
        // The text needs at least three characters, or the start index goes negative.
        spanString.setSpan(span, spanString.length()-3, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBuy.setText(spanString);
    }

    @Override
    protected int onCreateView() {
        return R.layout.loading_dialog;
    }

    @Override

    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

}
