/*
 * Passes integer wave points from producers to a single BaseWaveView through a shared static
 * queue, drained by a worker thread that start launches. All state is static, so there is one
 * feeder per process. Calling start again clears pending points and retires the previous worker
 * through the generation counter.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.widget.wave.BaseWaveView;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Feeds queued wave points to a wave view on a background thread.
 */

public class WaveFeeder {
    private static final String TAG = "WaveFeeder";

    private static BlockingQueue<Integer> queue = new LinkedBlockingQueue<>();
    private static volatile boolean running;
    private static volatile int generation;
    private static BaseWaveView waveView;

    public static void start(final BaseWaveView v) {
        queue.clear();
        waveView = v;
        running = true;
        // Each worker keeps the generation it started with and exits once stop is called or a
        // newer start increments the counter.
        final int gen = ++generation;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker waits one second before drawing the first point.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (running && gen == generation) {
                    Integer polled;
                    try {
                        // The timed poll lets the loop recheck running and generation at least
                        // every 100 ms, even when no points arrive.
                        polled = queue.poll(100, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (polled == null) {
                        continue;
                    }
                    LogUtils.debug(TAG, "剩余个数："+ queue.size());
                    int value = polled;
                    if (waveView != null) {
                        waveView.addPoint(value);
                    }
                    try {
                        // The 3 ms pause after each point limits drawing to roughly 300 points per
                        // second at most.
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static void enqueue(int value) {
        try {
            // The queue is created without a capacity bound, so put does not wait for space.
            queue.put(value);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a point is available and competes with the worker for the same points; it
     * returns 0 if interrupted.
     */
    public static int dequeue() {
        int value = 0;
        try {
            value = queue.take();
            LogUtils.debug(TAG, "剩余个数："+ queue.size());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int size() {
        return queue.size();
    }


    public static void stop() {
        running = false;
    }

    public static void clear() {
        queue.clear();
    }
}
