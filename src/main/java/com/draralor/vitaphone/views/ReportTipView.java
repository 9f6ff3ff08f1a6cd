/*
 * Shows a status overlay that displays either a progress bar or a tip made of text and an optional
 * image, from a layout inflated into this frame. Showing the overlay hides the view given to
 * setContentView, and hiding the overlay shows that view again, so the two swap places.
 * showPersistentTip and dismissTip only set and clear the flag that isPersistent reports; the flag
 * does not change what is drawn. The measured size follows the parent's spec rather than the
 * children.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class ReportTipView extends FrameLayout {
    private TextView tipText;
    private ImageView tipImage;
    private ProgressBar progressBar;
    private ConstraintLayout tipLayout;
    private View contentView;
    private boolean tipPersistent;


    public ReportTipView(Context context) {
        super(context);
        initViews(context);
        setupAttributes(context, null);
    }

    public ReportTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setupAttributes(context, attrs);
    }

    public ReportTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        setupAttributes(context, attrs);
    }

    private void setupAttributes(Context context, AttributeSet attributeSet) {

    }

    private void initViews(Context context) {
        // Inflates with this view as the root, so the layout's views become children of the frame
        // and the lookups below search them.
        View.inflate(context, R.layout.layout_report_tip, this);
        tipText = findViewById(R.id.tv_tip);
        tipImage = findViewById(R.id.image);
        progressBar = findViewById(R.id.fl_progress);
        tipLayout = findViewById(R.id.fl_tip);
    }

    /**
     * Swaps to the progress bar by hiding the tip layout, but leaves this view's own visibility
     * and the content view unchanged.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
    }

    public void setImageVisible(int visibility){
        if (tipImage != null){
            tipImage.setVisibility(visibility);
        }
    }


    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public boolean isProgressShowing() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * The progress bar is hidden first, then the tip is filled, and show() finally hides the
     * content view.
     */
    public void showTip(String tip) {
        hideProgress();
        tipLayout.setVisibility(VISIBLE);
        tipText.setText(tip);
        show();
    }

    public void showTipWithImage(String tip, int imageId) {
        hideProgress();
        tipLayout.setVisibility(VISIBLE);
        tipText.setText(tip);
        tipImage.setImageResource(imageId);
        show();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        hideContent();
    }

    /**
     * Unlike View.isShown, which also checks the ancestors, this reports only this view's own
     * visibility.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(View.GONE);
        showContent();
    }

    public void showPersistentTip(String tip) {
        tipPersistent = true;
        showTip(tip);
    }

    /**
     * Clears the flag and hides the progress bar; the overlay and the content view swap back only
     * when hideTip is true, otherwise the tip stays visible.
     */
    public void dismissTip(boolean hideTip) {
        tipPersistent = false;
        hideProgress();
        if (hideTip) {
            hide();
        }
    }

    public boolean isPersistent() {
        return tipPersistent;
    }

    public void setContentView(View content) {
        contentView = content;
    }

    private void hideContent() {
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    private void showContent() {
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    /**
     * In AT_MOST mode the size is the spec size. In UNSPECIFIED mode it is capped by the current
     * width or height; before the first layout, those are 0, so the view measures 0 in that mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the inflated children first; the dimensions set below then
        // replace this view's own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = Math.min(getWidth(), MeasureSpec.getSize(widthMeasureSpec));
                break;
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = Math.min(getHeight(), MeasureSpec.getSize(heightMeasureSpec));
                break;
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        setMeasuredDimension(width, height);
    }
}
