/*
 * Shows a row of dot images and, while animating, lights one dot per second in turn.
 * startAnimation subscribes to an RxJava interval delivered on the main thread and keeps its
 * Disposable. stopAnimation and detaching dispose it, and reattaching restarts the interval while
 * the running flag is still set. Each tick clears all dots before selecting the one at the tick
 * modulo the dot count, so one dot is lit at a time.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class MutilDotProgressBarView extends LinearLayout {

    private static final int MAX_DOT_COUNT = 10;
    /**
     * Number of dot views added in init and the modulus used to pick the lit dot.
     */
    private int dotCount = 3;
    LayoutInflater inflater;
    Handler handler;

    private int currentIndex = 0;

    private int currentDot;
    private long startTime;

    private boolean running = false;




    /**
     * Only constructor here, so the view is built with an AttributeSet, as from layout XML.
     */
    public MutilDotProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }


    private void init() {
        handler = getHandler();
        inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.HORIZONTAL);
        addDots();
    }


    private void addDots() {
        for(int i = 0; i < dotCount; i ++) {
            addView(inflater.inflate(R.layout.item_mutil_dot_progressbar, null), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Reset all the dots to the unselected state;
     */
    private void resetDots() {
        for(int i = 0; i < dotCount; i++) {
            // A child that is missing or not an ImageView is logged and skipped, so the remaining
            // dots are still reset.
            try {
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageResource(R.drawable.scan_blue_device_connecting_dot_unselected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Each call subscribes a new interval starting at tick 0 and stores its Disposable in place of
     * any earlier one, so the field refers to the latest subscription only.
     */
    public void startAnimation() {
        running = true;
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if(running) {
                            onTick(aLong);
                        } else {
                            // This calls the observer's own onComplete, which only logs; ticks
                            // stop through the disposable.
                            onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.debug(TAG, "对Error事件作出响应");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug(TAG, "对Complete事件作出响应");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }


                    public void onTick(Long ticker) {

                        try {
                            resetDots();
                            // Ticks run 0, 1, 2, ..., so with three dots tick 4 lights dot 4 % 3 =
                            // 1, the middle one.
                            ImageView imageView = (ImageView) getChildAt((int) (ticker % dotCount));
                            imageView.setImageResource(R.drawable.scan_blue_device_connecting_dot_selected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    private static final String TAG = "MutilDotProgressBarView";
    Disposable disposable;
    public void stopAnimation() {
        running = false;
        if (disposable != null) {
            disposable.dispose();
        }
        resetDots();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ticks stop while off screen, but running stays set so onAttachedToWindow can start
        // again.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A restart begins again at tick 0, so the first dot lights at once.
        if (running && disposable != null && disposable.isDisposed()) {
            startAnimation();
        }
    }
}
