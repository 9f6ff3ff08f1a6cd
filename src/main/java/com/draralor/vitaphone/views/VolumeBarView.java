/*
 * Draws volumeLevel white bars stacked upward from the view's bottom, each higher bar wider than
 * the one below, like a rising meter. The level defaults to 5, and setVolumeValue stores a new
 * level and redraws.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VolumeBarView extends View {

    private Paint barPaint;
    private int volumeLevel;
    private Context context;

    public VolumeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public VolumeBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public VolumeBarView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        volumeLevel = 5;
        barPaint = new Paint();
        barPaint.setColor(0xffffffff);
    }

    public void setVolumeValue(int volumeLevel) {
        this.volumeLevel = volumeLevel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int currentHeight = getHeight();
        for (int i = 1; i <= volumeLevel; i++) {
            // Bar i is 12 px tall on a 20 px pitch and 5i + 10 px wide. Bar 1 spans height-20 to
            // height-8 and is 15 px wide; bar 5 is 35 px wide. A level of zero or less draws
            // nothing.
            int nextHeight = currentHeight - i * 20;
            canvas.drawRect(0, nextHeight, i * 5 + 10, nextHeight + 12, barPaint);
        }
    }
}
