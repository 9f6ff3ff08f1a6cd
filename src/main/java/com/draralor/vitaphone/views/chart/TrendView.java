/*
 * Draws a scrollable, pinch-zoomable trend chart for either "temp" or "nibp" readings, using the
 * point arrays, counts and done flags that LoadMeasureTask exposes as statics. Columns come from a
 * ChartData built from the first point's timestamp. Every draw places each point in the interval
 * between two adjacent column dates, keeps each column's highest and lowest point, fills a band
 * between them, traces white lines and stamps status bitmaps. Touch handling only sets flags,
 * moves column x values and invalidates; onDraw turns the scroll flags into a shift of
 * scrollOffset. Taps, zoom-level changes and the first draw with data are sent as messages to the
 * handler given to setHandler, which must be set before any of these happen.
 */
package com.draralor.vitaphone.views.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draralor.vitah1.R;

import java.util.Locale;

public class TrendView extends View implements View.OnTouchListener {
    /**
     * Static, so it is shared by every instance. It stays null until the constructor's thread or
     * onDraw builds it from the first loaded point, and switchMode replaces it for a new zoom
     * level.
     */
    public static ChartData dataSource;
    /**
     * Horizontal canvas translation for the scrolling content. Screen x is turned into content x
     * by subtracting it, as handleClick and the pinch code do.
     */
    static float scrollOffset;
    /**
     * Column markers built by dataSource. Their dates define the bins that points fall into. The
     * pinch code moves their x values in place until switchMode replaces the whole array.
     */
    static TrendColumn[] columns;
    /**
     * Scratch per-point coordinates. Each curve draw reallocates them at the current point count,
     * and onDraw clears them first.
     */
    float[] nodeX;
    float[] nodeY;
    LinearGradient gradient;
    Bitmap highLineImage;
    Bitmap normalLineImage;
    /**
     * Position of the first finger at ACTION_DOWN. The pair (0, 0) means "not recorded": DOWN only
     * stores a position when both are zero, and UP, or MOVE with no finger counted, reset them to
     * zero.
     */
    float touchDownX;
    float touchDownY;
    Paint linePaint = new Paint();
    Paint textPaint = new Paint();
    Paint whitePaint = new Paint();
    Paint fillPaint = new Paint();
    /**
     * Number of fingers down. DOWN sets it to 1, POINTER_DOWN adds one, POINTER_UP takes one away
     * and UP resets it to 0. MOVE picks drag, two-finger scroll or pinch from this value.
     */
    int touchState = 0;
    /**
     * One pixel threshold with several uses: the most a finger may move and still count as a tap,
     * the horizontal travel per scroll step, the spacing change per pinch step, and the widest
     * finger spacing still treated as a two-finger scroll.
     */
    float touchSlop = 10;
    // 初始化为 100624 表示没有触碰状态
    float lastTouchX = 100624; // 记录上一次触碰点位置
    /**
     * Scroll flags, each 0 or 1. Whenever one is set, the other is cleared. While one is 1, every
     * onDraw moves scrollOffset by scrollStep in that direction.
     */
    int scrollRight = 0;
    int scrollLeft = 0;
    /**
     * 滚动力度
     */
    float scrollStep = 12;
    /**
     * 捏合的左边位置
     */
    float pinchLeft = 100624;
    /**
     * 双指距离
     */
    float pinchSpan = 100912;
    int easingDivisor = 15; // y=current-(current/easingDivisor)
    /**
     * 当前缩放的状态，应对应0,1,2,3表示从缩放0->1,1->2,2->3,3-2,2-1,1-0缩放
     */
    int zoomLevel = 0;

    int dampingFactor = 15;

    final float minY = 100;
    /**
     * Screen y of the bottom of the value scale. In "temp" mode tempMinScale maps here and
     * tempMaxScale maps 480 px higher, at 100. In any other mode the value 0 maps here.
     */
    final float baseY = 580;
    /**
     * Receives what=1 for a tapped node, what=2 with the new zoom level in arg1, and what=3 once
     * scales are computed after data arrives. It is dereferenced without a null check.
     */
    private Handler callbackHandler;
    /**
     * 通知界面重绘的消息
     */
    private final int msgInvalidate = 0;
    /**
     * Bound to the thread that builds the view, so the worker thread in the constructor can post
     * redraws here. Messages with any other what value are passed on unchanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgInvalidate) {
                invalidate();
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Per-column highest and lowest point, indexed by column. With 25 slots, columns.length must
     * not exceed 25. A slot stays null when its column has no points.
     */
    MeasurePoint[] highNodes = new MeasurePoint[25];
    MeasurePoint[] lowNodes = new MeasurePoint[25];
    /**
     * Progress within the current zoom level, changed by 5 per pinch step. The allowed bands are
     * level 0 from -40 to 40, level 1 from 40 to 120, level 2 from 120 to 200 and level 3 from 200
     * to 280. Crossing a band edge switches level and jumps into the new level's band.
     */
    int zoomOffset;
    /**
     * Either "temp", "nibp" or null. It is null until the constructor's thread or onDraw sees a
     * done flag. Most drawing methods call equals on it, so they run only after it is set.
     */
    String dataType;
    /**
     * drawNode compares systolic values with nibpHighThreshold and diastolic values with
     * nibpLowThreshold. For "temp" it compares the tertiary value with the temp pair, and the temp
     * pair also positions the red and blue grid lines.
     */
    public static int nibpHighThreshold = 120;
    public static int tempHighThreshold = 375;
    public static int nibpLowThreshold = 60;
    public static int tempLowThreshold = 368;

    /**
     * computeScaleRange overwrites the temp pair before valueToY uses it once data is loaded. It
     * also rewrites the nibp pair, but the nibp branch of valueToY uses a fixed 2 px per unit
     * instead.
     */
    public static int tempMinScale = 60;
    public static int tempMaxScale = 0;
    public static int nibpMinScale = 0;
    public static int nibpMaxScale = 240;

    /**
     * While true, the next onDraw that sees loaded data recomputes the scale range and sends
     * what=3 to callbackHandler, then clears it. switchMode sets it again after every zoom change.
     */
    public static boolean initPending=true;
    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own touches, so onTouch sees every gesture before any other
        // listener.
        this.setOnTouchListener(this);
        this.zoomOffset = 0;
        dataType = null;

        // Background waiter that spins until either load flag leaves 0. It then builds the columns
        // and posts a redraw through uiHandler, so invalidate runs on the thread that created the
        // view. "temp" wins when both are loaded. dataType stays null until this or onDraw sets it,
        // which is why drawBackgroundGrid checks for null.
        new Thread() {
            public void run() {
                while (LoadMeasureTask.tempDone == 0 && LoadMeasureTask.nibpDone == 0);
                // The null check keeps this thread from replacing a dataSource that onDraw has
                // already built from the same done flags.
                if (LoadMeasureTask.tempDone == 1 && dataSource == null) {
                    dataSource = new ChartData(LoadMeasureTask.tempPoints[0]
                            .getTimestamp());
                    columns = dataSource.getPoints();
                    Message msg = new Message();
                    msg.what = msgInvalidate;
                    uiHandler.sendMessage(msg);
                    dataType = "temp";
                } else if (LoadMeasureTask.nibpDone == 1 && dataSource == null) {
                    dataSource = new ChartData(LoadMeasureTask.nibpPoints[0]
                            .getTimestamp());
                    columns = dataSource.getPoints();
                    Message msg = new Message();
                    msg.what = msgInvalidate;
                    uiHandler.sendMessage(msg);
                    dataType = "nibp";
                }
                // Sent whether or not a branch ran, so the view redraws even when onDraw had
                // already created dataSource first.
                uiHandler.sendEmptyMessage(msgInvalidate);
            };
        }.start();
    }

    /**
     * @param handler the handler to set
     */
    public void setHandler(Handler handler) {
        // Must be called before data finishes loading, because onDraw sends what=3 to this handler
        // on the first draw with data.
        this.callbackHandler = handler;
    }

    /**
     * Stamps one status bitmap with its top-left corner at primaryValue, secondaryValue. For
     * "temp" the tertiary value picks the bitmap: with the default thresholds 380 gives high, 370
     * gives normal and 360 gives low. For "nibp", sign 1 checks systolic against the high
     * threshold and any other sign checks diastolic against the low threshold, so each nibp node
     * has only two possible images. The bitmap is fetched from resources on every call.
     */
    private void drawNode(Canvas canvas, MeasurePoint node, int sign) {
        if (dataType.equals("temp")) {
            if (node.getTertiaryValue() > tempHighThreshold) {
                Bitmap img = ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.trends_node_high)).getBitmap();
                canvas.drawBitmap(img, node.getPrimaryValue(),
                        node.getSecondaryValue(), null);
            } else if (node.getTertiaryValue() < tempLowThreshold) {
                Bitmap img = ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.trends_node_low)).getBitmap();
                canvas.drawBitmap(img, node.getPrimaryValue(),
                        node.getSecondaryValue(), null);
            } else {
                Bitmap img = ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.trends_node_nor)).getBitmap();
                canvas.drawBitmap(img, node.getPrimaryValue(),
                        node.getSecondaryValue(), null);
            }
        } else if (dataType.equals("nibp")) {
            if (sign == 1) {
                if (node.getSystolic() > nibpHighThreshold) {
                    Bitmap img = ((BitmapDrawable) getResources().getDrawable(
                            R.drawable.trends_node_high)).getBitmap();
                    canvas.drawBitmap(img, node.getPrimaryValue(),
                            node.getSecondaryValue(), null);
                } else {
                    Bitmap img = ((BitmapDrawable) getResources().getDrawable(
                            R.drawable.trends_node_nor)).getBitmap();
                    canvas.drawBitmap(img, node.getPrimaryValue(),
                            node.getSecondaryValue(), null);
                }
            } else {
                if (node.getDiastolic() < nibpLowThreshold) {
                    Bitmap img = ((BitmapDrawable) getResources().getDrawable(
                            R.drawable.trends_node_low)).getBitmap();
                    canvas.drawBitmap(img, node.getPrimaryValue(),
                            node.getSecondaryValue(), null);
                } else {
                    Bitmap img = ((BitmapDrawable) getResources().getDrawable(
                            R.drawable.trends_node_nor)).getBitmap();
                    canvas.drawBitmap(img, node.getPrimaryValue(),
                            node.getSecondaryValue(), null);
                }
            }
        }
    }

    /**
     * Draws, for each column not scrolled off the left edge, a value label at y 40 and a vertical
     * line from 45 px below the column's y down to the bottom of the canvas.
     */
    private void drawColumnLabels(Canvas canvas) {
        String text;
        float x;
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                text = columns[i].getValueLabel();
                x = columns[i].getX();
                // A column is skipped once its on-screen x, x + scrollOffset, is negative. The
                // date label test below still compares with column i-1 even when that column was
                // skipped, so the first visible column shows its date only if it differs from the
                // date of the column before it.
                if (x + scrollOffset < 0) {
                    continue;
                } else {
                    // 用于标记竖线上面标尺
                    if (i == 0
                            || !columns[i].getDateLabel().equals(
                            columns[i - 1].getDateLabel())) {
                        // Draws the date at y 20 only where the date changes, so a run of columns
                        // on the same day shows it once.
                        canvas.drawText(columns[i].getDateLabel(), x, 20,
                                textPaint);
                    }
                    canvas.drawText(text, x, 40, textPaint);
                    canvas.drawLine(columns[i].getX(), columns[i].getY() + 45,
                            columns[i].getX(), canvas.getHeight(), linePaint);
                }

            }
        }
    }

    /**
     * 因为查找策略中只需要查找最大和最小值
     */
    private MeasurePoint findMaxNode(int column) {
        MeasurePoint max = null;
        if (dataType.equals("temp")) {
            for (int i = 0; i < LoadMeasureTask.tempCount; i++) {
                if (LoadMeasureTask.tempPoints[i].getIndex() == column) {
                    if (max == null) {
                        max = LoadMeasureTask.tempPoints[i];
                    } else {
                        if (max.getTertiaryValue() < LoadMeasureTask.tempPoints[i]
                                .getTertiaryValue()) {
                            max = LoadMeasureTask.tempPoints[i];
                        }
                    }
                }
            }
        } else if (dataType.equals("nibp")) {
            for (int i = 0; i < LoadMeasureTask.nibpCount; i++) {
                if (LoadMeasureTask.nibpPoints[i].getIndex() == column) {
                    if (max == null) {
                        max = copyNode(LoadMeasureTask.nibpPoints[i]);
                    } else {
                        if (max.getSystolic() < LoadMeasureTask.nibpPoints[i]
                                .getSystolic()) {
                            max = copyNode(LoadMeasureTask.nibpPoints[i]);
                        }
                    }
                }
            }
        }
        return max;
    }

    /**
     * Builds a new point carrying the source's flags, timestamp, index, blood-pressure values and
     * heart rate, plus both screen coordinates. buildDate is called after the timestamp is set, so
     * the copy's date comes from that timestamp. A null source yields a freshly constructed point.
     */
    private MeasurePoint copyNode(MeasurePoint node) {
        MeasurePoint cache = new MeasurePoint();
        if (node != null) {
            cache.setAbnormal(node.isAbnormal());
            cache.setTimestamp(node.getTimestamp());
            cache.buildDate();
            cache.setDiastolic(node.getDiastolic());
            cache.setHeartRate(node.getHeartRate());
            cache.setSelected(node.isSelected());
            cache.setIndex(node.getIndex());
            cache.setSystolic(node.getSystolic());
            cache.setPrimaryValue(node.getPrimaryValue());
            cache.setSecondaryValue(node.getSecondaryValue());
        }
        return cache;
    }

    /**
     * Mirror of findMaxNode that keeps the smallest value: the tertiary value for "temp", the
     * diastolic value for "nibp". The earliest point wins ties, "nibp" results are copies, and a
     * column with no points gives null.
     */
    private MeasurePoint findMinNode(int column) {
        MeasurePoint min = null;
        if (dataType.equals("temp")) {
            for (int i = 0; i < LoadMeasureTask.tempCount; i++) {
                if (LoadMeasureTask.tempPoints[i].getIndex() == column) {
                    if (min == null) {
                        min = LoadMeasureTask.tempPoints[i];
                    } else {
                        if (min.getTertiaryValue() > LoadMeasureTask.tempPoints[i]
                                .getTertiaryValue()) {
                            min = LoadMeasureTask.tempPoints[i];
                        }
                    }
                }
            }
        } else if (dataType.equals("nibp")) {
            for (int i = 0; i < LoadMeasureTask.nibpCount; i++) {
                if (LoadMeasureTask.nibpPoints[i].getIndex() == column) {
                    if (min == null) {
                        min = copyNode(LoadMeasureTask.nibpPoints[i]);
                    } else {
                        if (min.getDiastolic() > LoadMeasureTask.nibpPoints[i]
                                .getDiastolic()) {
                            min = copyNode(LoadMeasureTask.nibpPoints[i]);
                        }
                    }
                }
            }
        }
        return min;
    }

    /**
     * 将测量值转换为在屏幕上的Y值
     */
    private float valueToY(float tempIndex) {
        if ("temp".equals(dataType)) {
            float result = baseY
                    - (tempIndex - tempMinScale) * 480 / (tempMaxScale - tempMinScale);
            return result;
        }
        return baseY - tempIndex * 2;
    }

    /**
     * "temp" data takes priority when both flags are set, which matches the order used by the
     * constructor and by onDraw.
     */
    private void drawCurves(Canvas canvas) {
        if (LoadMeasureTask.tempDone == 1) {
            drawTempCurve(canvas);
        } else if (LoadMeasureTask.nibpDone == 1) {
            drawNibpCurve(canvas);
        }
    }


    private void drawNibpCurve(Canvas canvas) {
        nodeX = new float[LoadMeasureTask.nibpCount];
        nodeY = new float[LoadMeasureTask.nibpCount];
        for (int g = 0; g < LoadMeasureTask.nibpCount; g++) {
            // Every index is reset to -1 first, so a point that falls outside every column
            // interval is never matched by findMaxNode or findMinNode.
            LoadMeasureTask.nibpPoints[g].setIndex(-1);
        }
        // A point belongs to column i when its date lies between the dates of column i and column
        // i + 1, ends included. The outer loop stops one short of the end, so the last column
        // never receives points of its own.
        for (int i = 0, j = 0; i < columns.length - 1; i++) {
            for (int k = j; k < LoadMeasureTask.nibpCount; k++) {
                CalendarDate date = LoadMeasureTask.nibpPoints[k].getDate();
                if (columns[i].date.compareTo(date) <= 0
                        && columns[i + 1].date.compareTo(date) >= 0) {
                    // The node x is the midpoint of the two column lines minus 9. Columns at 100
                    // and 160 give 130 - 9 = 121.
                    nodeX[k] = (float) ((columns[i].getX() + (columns[i + 1]
                            .getX() - columns[i].getX()) * 0.5)) - 9;
                    LoadMeasureTask.nibpPoints[k].setIndex(i);
                    LoadMeasureTask.nibpPoints[k].setPrimaryValue(nodeX[k]);
                    // Each later column resumes the scan at the last matched point, which assumes
                    // points are ordered by date. A point on a shared boundary date is matched
                    // again by the next column and keeps the later index.
                    j = k;
                }
            }
        }
        // Every column with points gets both a high and a low node, found by the same index test,
        // so checking only highNodes is enough. The y of each node comes from its systolic or
        // diastolic value, and is set only on the copies.
        for (int i = 0; i < columns.length; i++) {
            highNodes[i] = findMaxNode(i);
            lowNodes[i] = findMinNode(i);
            if (highNodes[i] != null) {
                highNodes[i].setSecondaryValue(valueToY((float) highNodes[i].getSystolic()));
                lowNodes[i].setSecondaryValue(valueToY((float) lowNodes[i].getDiastolic()));
            }
        }
        // Builds one closed shape that runs left to right across the high nodes and back right to
        // left across the low nodes, so the fill covers the band between them. High nodes are
        // added shifted by 8 px and low nodes by 9 px. The first node of each pass is also added
        // at its unshifted position.
        Path pathSystolic = new Path();
        boolean first = true;
        for (int i = 0; i < columns.length; i++) {
            if (highNodes[i] != null) {
                if (first) {
                    pathSystolic.moveTo(highNodes[i].getPrimaryValue(),
                            highNodes[i].getSecondaryValue());

                    highNodes[i].getPrimaryValue();
                    highNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (highNodes[i] != null) {
                    highNodes[i].getPrimaryValue();
                    highNodes[i].getSecondaryValue();
                    pathSystolic.lineTo(highNodes[i].getPrimaryValue() + 8,
                            highNodes[i].getSecondaryValue() + 8);

                }
            }
        }
        first = true;
        for (int i = columns.length - 1; i >= 0; i--) {
            if (lowNodes[i] != null) {
                if (first) {
                    pathSystolic.lineTo(lowNodes[i].getPrimaryValue(),
                            lowNodes[i].getSecondaryValue());
                    lowNodes[i].getPrimaryValue();
                    lowNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (lowNodes[i] != null) {
                    lowNodes[i].getPrimaryValue();
                    lowNodes[i].getSecondaryValue();
                    pathSystolic.lineTo(lowNodes[i].getPrimaryValue() + 9,
                            lowNodes[i].getSecondaryValue() + 9);
                }
            }
        }
        pathSystolic.close();
        canvas.drawPath(pathSystolic, fillPaint);
        // Joins consecutive high nodes with white lines, skipping columns that have no nodes so
        // the line runs across the gap. On the first node the segment starts and ends on that same
        // node, 2 px apart in x.
        float lastX = 0, lastY = 0;
        first = true;
        for (int i = 0; i < columns.length; i++) {
            if (highNodes[i] != null) {
                if (first) {
                    lastX = highNodes[i].getPrimaryValue();
                    lastY = highNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (highNodes[i] != null) {
                    canvas.drawLine(lastX + 5, lastY + 7,
                            highNodes[i].getPrimaryValue() + 3,
                            highNodes[i].getSecondaryValue() + 7, whitePaint);

                    lastX = highNodes[i].getPrimaryValue();
                    lastY = highNodes[i].getSecondaryValue();
                }
            }
        }
        // Does the same for the low nodes, walking from right to left with the segment ends
        // swapped, so both ends use the same offsets as the high line.
        first = true;
        for (int i = columns.length - 1; i >= 0; i--) {
            if (lowNodes[i] != null) {
                if (first) {
                    lastX = lowNodes[i].getPrimaryValue();
                    lastY = lowNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (lowNodes[i] != null) {
                    canvas.drawLine(lowNodes[i].getPrimaryValue() + 5,
                            lowNodes[i].getSecondaryValue() + 7, lastX + 3, lastY + 7,
                            whitePaint);
                    lastX = lowNodes[i].getPrimaryValue();
                    lastY = lowNodes[i].getSecondaryValue();
                }
            }
        }
        // Bitmaps are drawn last so they sit on top of the band and lines. Sign 1 makes drawNode
        // judge the high node by systolic, and sign 0 makes it judge the low node by diastolic.
        for (int i = 0; i < columns.length; i++) {
            if (highNodes[i] != null) {
                drawNode(canvas, highNodes[i], 1);
            }
            if (lowNodes[i] != null) {
                drawNode(canvas, lowNodes[i], 0);
            }
        }
    }


    /**
     * Same pipeline as drawNibpCurve, except that y is computed during binning from the tertiary
     * value and stored on the shared points. Because findMaxNode and findMinNode return those same
     * elements, the y is already in place. A column with a single reading uses the same point as
     * both its high and its low node.
     */
    private void drawTempCurve(Canvas canvas) {
        nodeX = new float[LoadMeasureTask.tempCount];
        nodeY = new float[LoadMeasureTask.tempCount];
        for (int g = 0; g < LoadMeasureTask.tempCount; g++) {
            LoadMeasureTask.tempPoints[g].setIndex(-1);
        }
        for (int i = 0, j = 0; i < columns.length - 1; i++) {
            for (int k = j; k < LoadMeasureTask.tempCount; k++) {
                CalendarDate date = LoadMeasureTask.tempPoints[k].getDate();
                if (columns[i].date.compareTo(date) <= 0
                        && columns[i + 1].date.compareTo(date) >= 0) {
                    nodeX[k] = (float) ((columns[i].getX() + (columns[i + 1]
                            .getX() - columns[i].getX()) * 0.5)) - 9;
                    nodeY[k] = valueToY(LoadMeasureTask.tempPoints[k]
                            .getTertiaryValue());
                    LoadMeasureTask.tempPoints[k].setIndex(i);
                    LoadMeasureTask.tempPoints[k].setPrimaryValue(nodeX[k]);
                    LoadMeasureTask.tempPoints[k].setSecondaryValue(nodeY[k]);
                    j = k;
                }
            }
        }
        for (int i = 0; i < columns.length; i++) {
            highNodes[i] = findMaxNode(i);
            lowNodes[i] = findMinNode(i);

        }
        Path pathSystolic = new Path();
        boolean first = true;
        float lastX = 0, lastY = 0;
        for (int i = 0; i < columns.length; i++) {
            if (highNodes[i] != null) {
                if (first) {
                    pathSystolic.moveTo(highNodes[i].getPrimaryValue(),
                            highNodes[i].getSecondaryValue());

                    highNodes[i].getPrimaryValue();
                    highNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (highNodes[i] != null) {
                    highNodes[i].getPrimaryValue();
                    highNodes[i].getSecondaryValue();
                    pathSystolic.lineTo(highNodes[i].getPrimaryValue() + 8,
                            highNodes[i].getSecondaryValue() + 8);

                }
            }
        }
        first = true;
        for (int i = columns.length - 1; i >= 0; i--) {
            if (lowNodes[i] != null) {
                if (first) {
                    pathSystolic.lineTo(lowNodes[i].getPrimaryValue(),
                            lowNodes[i].getSecondaryValue());
                    lowNodes[i].getPrimaryValue();
                    lowNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (lowNodes[i] != null) {
                    lowNodes[i].getPrimaryValue();
                    lowNodes[i].getSecondaryValue();
                    pathSystolic.lineTo(lowNodes[i].getPrimaryValue() + 9,
                            lowNodes[i].getSecondaryValue() + 9);
                }
            }
        }
        pathSystolic.close();
        canvas.drawPath(pathSystolic, fillPaint);
        first = true;
        lastX = 0;
        lastY = 0;
        for (int i = 0; i < columns.length; i++) {
            if (highNodes[i] != null) {
                if (first) {
                    lastX = highNodes[i].getPrimaryValue();
                    lastY = highNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (highNodes[i] != null) {
                    canvas.drawLine(lastX + 5, lastY + 7,
                            highNodes[i].getPrimaryValue() + 3,
                            highNodes[i].getSecondaryValue() + 7, whitePaint);

                    lastX = highNodes[i].getPrimaryValue();
                    lastY = highNodes[i].getSecondaryValue();
                }
            }
        }
        first = true;
        for (int i = columns.length - 1; i >= 0; i--) {
            if (lowNodes[i] != null) {
                if (first) {
                    lastX = lowNodes[i].getPrimaryValue();
                    lastY = lowNodes[i].getSecondaryValue();
                    first = false;
                }
            }
            if (!first) {
                if (lowNodes[i] != null) {
                    canvas.drawLine(lowNodes[i].getPrimaryValue() + 5,
                            lowNodes[i].getSecondaryValue() + 7, lastX + 3, lastY + 7,
                            whitePaint);
                    lastX = lowNodes[i].getPrimaryValue();
                    lastY = lowNodes[i].getSecondaryValue();
                }
            }
        }
        // Both calls pass sign 0, which does not matter here because the "temp" branch of drawNode
        // ignores sign.
        for (int i = 0; i < columns.length; i++) {
            if (highNodes[i] != null) {
                drawNode(canvas, highNodes[i], 0);
            }
            if (lowNodes[i] != null) {
                drawNode(canvas, lowNodes[i], 0);
            }
        }
    }

    /**
     * Both steps run under whatever translation onDraw has applied, so labels, lines and curves
     * scroll together.
     */
    private void drawContent(Canvas canvas) {
        drawColumnLabels(canvas);
        drawCurves(canvas);
    }

    @SuppressLint({"NewApi", "DrawAllocation"})
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        linePaint.setColor(Color.parseColor("#29085c"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setTextSize(22);
        textPaint.setTextLocale(Locale.CHINESE);
        whitePaint.setColor(Color.parseColor("#ffffff"));
        whitePaint.setStrokeWidth(2);
        gradient = new LinearGradient(0, 0, 0, this.getHeight(), 0xffe0cefd,
                0xff29085c, Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);
        fillPaint.setAlpha(108);
        nodeX = null;
        nodeY = null;
        // Sets dataType if the constructor's thread has not done so yet, again with "temp" taking
        // priority.
        if (dataType == null) {
            if (LoadMeasureTask.tempDone == 1) {
                dataType = "temp";
            } else if (LoadMeasureTask.nibpDone == 1) {
                dataType = "nibp";
            }
        }
        // Runs once per data load or zoom change: the scale range is recomputed before any y
        // mapping, then the handler is told with what=3.
        if ((LoadMeasureTask.tempDone == 1 || LoadMeasureTask.nibpDone == 1) && initPending) {
            Log.i("!@$#!#@", "asdasdasd");
            computeScaleRange();
            Message msg = new Message();
            msg.what = 3;
            callbackHandler.sendMessage(msg);
            initPending = false;
        }
        // The grid is drawn before any translate call, so it stays fixed while the content scrolls
        // over it.
        drawBackgroundGrid(canvas);
        // Builds dataSource and its columns here if the constructor's thread has not done it yet.
        if ((LoadMeasureTask.tempDone == 1 || LoadMeasureTask.nibpDone == 1)
                && dataSource == null) {
            if (LoadMeasureTask.tempDone == 1) {
                dataSource = new ChartData(LoadMeasureTask.tempPoints[0]
                        .getTimestamp());
            } else if (LoadMeasureTask.nibpDone == 1) {
                dataSource = new ChartData(LoadMeasureTask.nibpPoints[0]
                        .getTimestamp());
            }
            if (dataSource != null) {
                columns = dataSource.getPoints();
            }
        }
        // With no scroll flag set, the content is drawn at the current offset only.
        if (scrollRight == 0 && scrollLeft == 0) {
            canvas.translate(scrollOffset, 0);
            drawContent(canvas);
        }
        // Each frame with a flag set moves the content by scrollStep. scrollRight is set when the
        // finger moves left and lowers the offset, so the content follows the finger. Scrolling
        // advances only on frames that are actually drawn, and onTouch requests one per step.
        if (scrollRight == 1) {
            scrollOffset -= (scrollStep);
            canvas.translate(scrollOffset, 0);
            drawContent(canvas);
        } else if (scrollLeft == 1) {
            scrollOffset += (scrollStep);
            canvas.translate(scrollOffset, 0);
            drawContent(canvas);
        }
    }

    /**
     * Finds the lowest and highest tertiary value over the whole point array, cuts each to an int
     * and pads it by 10 on each side. Values from 362 to 381 give a scale of 352 to 391. The scan
     * uses the array length rather than the loaded count, so every slot must hold a point.
     */
    private void computeScaleRange() {
        if ("temp".equals(dataType)) {
            tempMaxScale = (int) LoadMeasureTask.tempPoints[0]
                    .getTertiaryValue();
            tempMinScale = tempMaxScale;
            for (int i = 0; i < LoadMeasureTask.tempPoints.length; i++) {
                if (tempMaxScale < LoadMeasureTask.tempPoints[i]
                        .getTertiaryValue()) {
                    tempMaxScale = (int) LoadMeasureTask.tempPoints[i]
                            .getTertiaryValue();
                }
                if (tempMinScale > LoadMeasureTask.tempPoints[i]
                        .getTertiaryValue()) {
                    tempMinScale = (int) LoadMeasureTask.tempPoints[i]
                            .getTertiaryValue();
                }
            }
            tempMaxScale = tempMaxScale + 10;
            tempMinScale = tempMinScale - 10;
        } else if ("nibp".equals(dataType)) {
            nibpMaxScale = (int) LoadMeasureTask.nibpPoints[0]
                    .getTertiaryValue();
            nibpMinScale = nibpMaxScale;
            for (int i = 0; i < LoadMeasureTask.nibpPoints.length; i++) {
                if (nibpMaxScale < LoadMeasureTask.nibpPoints[i]
                        .getTertiaryValue()) {
                    nibpMaxScale = (int) LoadMeasureTask.nibpPoints[i]
                            .getTertiaryValue();
                }
                if (nibpMinScale > LoadMeasureTask.nibpPoints[i]
                        .getTertiaryValue()) {
                    nibpMinScale = (int) LoadMeasureTask.nibpPoints[i]
                            .getTertiaryValue();
                }
            }
            nibpMaxScale = nibpMaxScale + 10;
            nibpMinScale = nibpMinScale - 10;
        }
    }

    Bitmap lowLineImage;

    /**
     * Draws 19 evenly spaced grid bitmaps at y 600, 570, and so on down to 60. It then draws the
     * high and low reference lines: for "temp" at the mapped thresholds, for "nibp" at the mapped
     * values 120 and 80, which are y 340 and 420. With no dataType only the evenly spaced lines
     * appear.
     */
    private void drawBackgroundGrid(Canvas canvas) {
        highLineImage = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.trends_line_horizontal_high)).getBitmap();
        normalLineImage = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.trends_line_horizontal_nor)).getBitmap();
        lowLineImage = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.trends_line_horizontal_low)).getBitmap();
        for (int i = 600; i > 30; i = i - 30) {
            canvas.drawBitmap(normalLineImage, 0, i, null);
        }
        if (dataType != null) {
            if (dataType.equals("temp")) {
                float highY = valueToY(tempHighThreshold);
                float lowY = valueToY(tempLowThreshold);
                canvas.drawBitmap(highLineImage, 0, highY, null);
                canvas.drawBitmap(lowLineImage, 0, lowY, null);
            } else if (dataType.equals("nibp")) {
                float highY = valueToY(120);
                float lowY = valueToY(80);
                canvas.drawBitmap(highLineImage, 0, highY, null);
                canvas.drawBitmap(lowLineImage, 0, lowY, null);
            }
        }
    }

    /**
     * Hit test by straight-line distance of at most 30 px. Points (0, 0) and (18, 24) are exactly
     * 30 apart, so that counts as a hit.
     */
    private boolean isWithinRadius(float x1, float y1, float x2, float y2) {
        float interimX = x2 - x1;
        float interimY = y2 - y1;
        double distance = Math.sqrt(interimX * interimX + interimY * interimY);
        return distance <= 30;
    }

    /**
     * Takes a content-space position and returns the first point, in array order, within 30 px of
     * it, or null if there is none. "temp" points are tested at their stored coordinates. "nibp"
     * array points have no stored y, so each is tested at its mapped systolic y and at its mapped
     * diastolic y.
     */
    private MeasurePoint findNodeAt(float x, float y) {
        if (LoadMeasureTask.tempDone == 1) {
            for (int i = 0, amount = LoadMeasureTask.tempPoints.length; i < amount; i++) {
                if (isWithinRadius(LoadMeasureTask.tempPoints[i]
                                .getPrimaryValue(),
                        LoadMeasureTask.tempPoints[i].getSecondaryValue(), x, y)) {
                    return LoadMeasureTask.tempPoints[i];
                }
            }
        } else if (LoadMeasureTask.nibpDone == 1) {
            for (int i = 0, amount = LoadMeasureTask.nibpPoints.length; i < amount; i++) {

                if (isWithinRadius(LoadMeasureTask.nibpPoints[i]
                                .getPrimaryValue(),
                        valueToY((float) LoadMeasureTask.nibpPoints[i].getSystolic()),
                        x, y)
                        || isWithinRadius(
                        LoadMeasureTask.nibpPoints[i].getPrimaryValue(),
                        valueToY((float) LoadMeasureTask.nibpPoints[i].getDiastolic()),
                        x, y)) {
                    return LoadMeasureTask.nibpPoints[i];
                }
            }
        }

        return null;
    }

    /**
     * Sends what=1 for any node hit. For "temp" the bundle is empty. For "nibp" it carries
     * systolic, diastolic and heart rate as strings under three keys.
     */
    private void handleClick(float x, float y) {
        MeasurePoint node = findNodeAt(x, y);
        if (node != null) {
            if (LoadMeasureTask.tempDone == 1) {
                Message msg = new Message();
                msg.what = 1;
                msg.setData(new Bundle());
                callbackHandler.sendMessage(msg);
            } else if (LoadMeasureTask.nibpDone == 1) {
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("firstItem", "" + node.getSystolic());
                bundle.putString("secItem", "" + node.getDiastolic());
                bundle.putString("thirdItem", "" + node.getHeartRate());
                msg.setData(bundle);
                callbackHandler.sendMessage(msg);

            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 低8位用于区分多点触控，所以取低8位判定值即可
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A second DOWN before the position has been cleared keeps the original start
                // point.
                if (touchDownX == 0 && touchDownY == 0) {
                    touchDownX = event.getX(0);
                    touchDownY = event.getY(0);
                }
                touchState = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchState++;
                break;
            case MotionEvent.ACTION_UP:
                // 表明有移动
                if (Math.abs(event.getX() - touchDownX) > touchSlop
                        || Math.abs(event.getY() - touchDownY) > touchSlop) {
                } else {
                    // Only horizontal translation is applied, so the tap's x is shifted back into
                    // content space while its y is used as is.
                    float posX = touchDownX - scrollOffset;
                    float posY = touchDownY;
                    Log.i("111", "onclick iamge");
                    handleClick(posX, posY);
                }
                // Every gesture field goes back to its idle value, so the next touch starts a new
                // tap, scroll or pinch.
                touchDownX = 0;
                touchDownY = 0;
                scrollLeft = 0;
                scrollRight = 0;
                lastTouchX = 100624;
                // ---------------------------缩放时的处理-----------------------
                pinchLeft = 100624;
                pinchSpan = 100912;
                touchState = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clears the pinch anchor and spacing so the fingers still down are measured
                // afresh, while the tap start point is kept.
                touchState--;
                // ---------------------------缩放时的处理-----------------------
                pinchLeft = 100624;
                pinchSpan = 100912;
                break;
            case MotionEvent.ACTION_MOVE:

                // A MOVE arriving with no finger counted clears all scroll state.
                if (touchState == 0) {
                    scrollLeft = 0;
                    scrollRight = 0;
                    lastTouchX = 100624;
                    touchDownX = 0;
                    touchDownY = 0;
                } else if (touchState == 1) {
                    // The first move of a drag only records its x. The scroll flags change once
                    // the finger has moved at least touchSlop from that x. For example, a last x
                    // of 200 and a finger at 212 sets scrollLeft and records 212.
                    if (lastTouchX == 100624) {
                        lastTouchX = event.getX(0);
                    }
                    if (lastTouchX <= event.getX(0) - touchSlop) {
                        lastTouchX = event.getX(0);
                        scrollLeft = 1;
                        scrollRight = 0;
                        invalidate();
                    } else if (lastTouchX >= event.getX(0) + touchSlop) {
                        lastTouchX = event.getX(0);
                        scrollLeft = 0;
                        scrollRight = 1;
                        invalidate();
                    }
                } else if (touchState >= 2 && columns != null) {
                    // ---------------------------缩放处理-----------------------
                    // 左右还是需要滚动的
                    // 近似为两指大小一致

                    if (touchSpacing(event) <= touchSlop) {
                        if (lastTouchX == 100624) {
                            lastTouchX = event.getX(0);
                        }
                        if (lastTouchX <= event.getX(0) - touchSlop) {
                            lastTouchX = event.getX(0);
                            scrollLeft = 1;
                            scrollRight = 0;
                        } else if (lastTouchX >= event.getX(0) + touchSlop) {
                            lastTouchX = event.getX(0);
                            scrollLeft = 0;
                            scrollRight = 1;
                        }
                        invalidate();

                        break;
                    } else {
                        // A real pinch stops any scroll in progress before zoom handling starts.
                        lastTouchX = 100624;
                        scrollLeft = 0;
                        scrollRight = 0;
                    }
                    // =======================放大功能==============================
                    // 记录捏合中心位置
                    if (pinchLeft == 100624) {
                        if (event.getX(0) >= event.getX(1)) {
                            pinchLeft = event.getX(0)
                                    - touchSpacing(event) / 2;
                        } else {
                            pinchLeft = event.getX(0)
                                    + touchSpacing(event) / 2;
                        }
                    }
                    // The first spacing only records a baseline. Later, every change of at least
                    // touchSlop counts as one step and resets the baseline.
                    if (pinchSpan == 100912) {
                        pinchSpan = touchSpacing(event);
                    } else if (pinchSpan - touchSpacing(event) >= touchSlop) {
                        pinchSpan = touchSpacing(event);
                        // Fingers moving closer lower zoomOffset by 5 while it is above the band
                        // floor for the current level, and pull every column toward the anchor by
                        // 1/easingDivisor of its distance. With the anchor at content x 250, a
                        // column at 400 moves to 400 - 150/15 = 390.
                        if ((zoomLevel == 0 && zoomOffset > -40)
                                || (zoomLevel == 1 && zoomOffset > 40)
                                || (zoomLevel == 2 && zoomOffset > 120)
                                || (zoomLevel == 3 && zoomOffset > 200)) {
                            zoomOffset = zoomOffset - 5;

                            float offset;
                            for (int i = 0; i < columns.length; i++) {
                                offset = columns[i].getX();
                                if (offset > pinchLeft - scrollOffset) {
                                    offset = offset
                                            - ((offset - (pinchLeft - scrollOffset)) / easingDivisor);
                                } else if (offset < pinchLeft - scrollOffset) {
                                    offset = offset
                                            + (((pinchLeft - scrollOffset) - offset) / easingDivisor);
                                }
                                columns[i].setX(offset);
                            }

                        } else if ((zoomLevel == 1 && zoomOffset <= 40)
                                || (zoomLevel == 2 && zoomOffset <= 120)
                                || (zoomLevel == 0 && zoomOffset <= -40)) {
                            switch (zoomLevel) {
                                case 0:
                                    zoomOffset = 80;
                                    break;
                                case 1:
                                    zoomOffset = 160;
                                    break;
                                case 2:
                                    zoomOffset = 240;
                                    break;
                            }
                            zoomLevel++;
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = zoomLevel;
                            callbackHandler.sendMessage(msg);
                            // switchMode rebuilds the columns for the new level, which discards
                            // the x values set by the easing steps and resets the scroll.
                            switchMode(zoomLevel);
                        }
                        // ---------------------------缩放处理---------------------
                        invalidate();
                    } else if (pinchSpan - touchSpacing(event) <= -touchSlop) {
                        pinchSpan = touchSpacing(event);
                        // Fingers moving apart raise zoomOffset by 5 while it is below the band
                        // ceiling for the current level, and push columns away from the anchor. A
                        // column at 400 with the anchor at 250 moves to 410.
                        if ((zoomLevel == 0 && zoomOffset < 40)
                                || (zoomLevel == 1 && zoomOffset < 120)
                                || (zoomLevel == 2 && zoomOffset < 200)
                                || (zoomLevel == 3 && zoomOffset < 280)) {
                            zoomOffset = zoomOffset + 5;

                            float offset;
                            for (int i = 0; i < columns.length; i++) {
                                offset = columns[i].getX();
                                if (offset > pinchLeft - scrollOffset) {
                                    offset = offset
                                            + ((offset - (pinchLeft - scrollOffset)) / easingDivisor);
                                } else if (offset < pinchLeft - scrollOffset) {
                                    offset = offset
                                            - (((pinchLeft - scrollOffset) - offset) / easingDivisor);
                                }
                                columns[i].setX(offset);
                            }

                        } else if ((zoomLevel == 3 && zoomOffset >= 280)
                                || (zoomLevel == 1 && zoomOffset >= 120)
                                || (zoomLevel == 2 && zoomOffset >= 200)) {
                            switch (zoomLevel) {
                                case 1:
                                    zoomOffset = 0;
                                    break;
                                case 2:
                                    zoomOffset = 80;
                                    break;
                                case 3:
                                    zoomOffset = 160;
                                    break;
                            }
                            zoomLevel--;
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = zoomLevel;
                            callbackHandler.sendMessage(msg);
                            switchMode(zoomLevel);
                        }
                        // ---------------------------缩放处理---------------------
                        invalidate();
                    }
                    // =======================放大功能======================================
                }
                // 在无对应显示数据时仍进行一次重绘
                if (columns == null) {
                    // Any move that reaches this point with no columns still asks for one redraw.
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 设定界面显示时间范围
     *
     * @param zoomLevel 缩放档位 0-3
     */
    public static void switchMode(int zoomLevel) {
        dataSource = new ChartData(zoomLevel, dataSource.getBaseTime());
        columns = dataSource.getPoints();
        scrollOffset = 0;
        initPending=true;
    }

    /**
     * Measures only the horizontal gap between the first two pointers, since sqrt of x*x is |x|.
     * Pointers at 300 and 200 give 100. The event must contain at least two pointers.
     */
    private float touchSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        return (float) Math.sqrt(x * x);
    }
}
