/*
 * Footer view for a RecyclerView list that shows a progress bar and a hint text according to a
 * load state. initView inflates the footer into itself, gives it full-width, wrap-content
 * RecyclerView layout params and loads default hints from string resources. The hint setters only
 * replace the stored strings, so a new hint appears on the next setState call. setState switches
 * the text and the visibility of the bar and of the footer.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.vitah1.R;

/**
 * 下拉加载自定义底部View
 *
 */

public class LoadMoreFooter extends FrameLayout {

    private Context context;


    private ProgressBar progressBar;
    private TextView hintView;

    /**
     * Only these three values are handled by setState; any other value changes nothing.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_NO_MORE = 2;

    private String loadingHint;
    private String noMoreHint;
    private String loadingDoneHint;

    public LoadMoreFooter(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Takes effect on the next setState(STATE_LOADING), not on the text already shown.
     */
    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    public void setLoadingDoneHint(String hint) {
        loadingDoneHint = hint;
    }

    public void initView() {
        // RecyclerView layout params match parent width, so the footer spans the list when added
        // as one of its item views.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        // attachToRoot is true, so the returned view is this footer and the lookups below search
        // its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_footer, this, true);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);

        hintView = (TextView) view.findViewById(R.id.tv_hint);

        loadingHint = context.getString(R.string.loading);
        noMoreHint = context.getString(R.string.no_more_data);
        loadingDoneHint = context.getString(R.string.finish);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                // The bar is shown again explicitly because STATE_NO_MORE hides it.
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText(loadingHint);
                setVisibility(View.VISIBLE);
                break;
            case STATE_DONE:
                // The whole footer is hidden; the bar keeps whatever visibility it had.
                hintView.setText(loadingDoneHint);
                setVisibility(View.GONE);
                break;
            case STATE_NO_MORE:
                hintView.setText(noMoreHint);
                progressBar.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
        }
    }
}
