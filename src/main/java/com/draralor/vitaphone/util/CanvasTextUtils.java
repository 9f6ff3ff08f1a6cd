/*
 * Draws a string so that a chosen side or corner of its box sits on a given point. drawAlignedText
 * measures the text, picks a left edge from the horizontal part of the position and a baseline
 * from the vertical part, then draws and hands the Paint back with its own alignment.
 */
package com.draralor.vitaphone.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws text placed around a point instead of on its baseline.
 */
public class CanvasTextUtils {

    /** Text above the point, centred on it. */
    public static final int ABOVE = 1;
    /** Text left of the point, centred vertically. */
    public static final int LEFT = 2;
    /** Text right of the point, centred vertically. */
    public static final int RIGHT = 3;
    /** Text below the point, centred on it. */
    public static final int BELOW = 4;
    /** Text above and left of the point. */
    public static final int ABOVE_LEFT = 5;
    /** Text below and left of the point. */
    public static final int BELOW_LEFT = 6;
    /** Text centred on the point. */
    public static final int CENTER = 7;
    /** Text below and right of the point. */
    public static final int BELOW_RIGHT = 8;
    /** Text above and right of the point. */
    public static final int ABOVE_RIGHT = 9;

    public static void drawAlignedText(Canvas canvas, String text, float x, float y, Paint paint, int position) {
        Paint.Align oldAlign = paint.getTextAlign();
        // measureText and the left edge below assume left alignment; the caller's setting is put
        // back after drawing.
        paint.setTextAlign(Paint.Align.LEFT);
        float width = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float left;
        switch (position) {
            case LEFT: case ABOVE_LEFT: case BELOW_LEFT:
                left = x - width;
                break;
            case RIGHT: case ABOVE_RIGHT: case BELOW_RIGHT:
                left = x;
                break;
            // ABOVE, BELOW, CENTER and any unknown value are centred horizontally: text 40 wide at
            // x 100 starts at 80.
            default:
                left = x - width / 2;
                break;
        }
        float baseline;
        switch (position) {
            case ABOVE: case ABOVE_LEFT: case ABOVE_RIGHT:
                // FontMetrics ascent is negative and descent positive, so here the lowest
                // descender ends at y, and in the BELOW case the tallest glyphs start at y.
                baseline = y - fm.descent;
                break;
            case BELOW: case BELOW_LEFT: case BELOW_RIGHT:
                baseline = y - fm.ascent;
                break;
            default:
                // Centres the ascent-to-descent band on y: ascent -28 and descent 7 put the
                // baseline at y + 10.5.
                baseline = y - (fm.ascent + fm.descent) / 2;
                break;
        }
        canvas.drawText(text, left, baseline, paint);
        paint.setTextAlign(oldAlign);
    }
}
