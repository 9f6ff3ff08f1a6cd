/*
 * Replays a list of integers to a ValueListener at a fixed rate, using a Handler on the thread
 * that created the player, and reports -1 when the list ends. start posts a runnable that reposts
 * itself after each value, and stop removes it.
 */
package com.draralor.vitaphone.sync;

import android.os.Handler;

import java.util.List;

/**
 * 模拟定时发送
 * <p>
 * 以250Hz的速度每4ms发送一个数据
 *
 */
public class TickerPlayer {
    private ValueListener listener;

    private Handler handler;
    private TickRunnable tickRunnable;

    private int sampleRate;

    private List<Integer> values;

    private int index;


    private long delayMs;

    public void start(List<Integer> values) {
        this.values = values;
        handler.post(tickRunnable);
        // Resetting index after the post still works when start is called on the handler's thread,
        // because the runnable only runs later from the looper.
        index = 0;
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
        this.values = null;
    }

    public TickerPlayer() {
        sampleRate = 250;
        tickRunnable = new TickRunnable();
        handler = new Handler();
        // 1000 / 250 gives 4 ms between values; integer division truncates, so 300 Hz would give 3
        // ms.
        delayMs = 1000 / sampleRate;
    }

    public ValueListener getListener() {
        return listener;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    class TickRunnable implements Runnable {

        @Override
        public void run() {
            // At the end nothing is reposted, so playback stops by itself after reporting -1; a -1
            // inside the list looks the same to the listener.
            if (index >= values.size()) {
                if (listener != null) {
                    listener.onValue(-1);
                }

            } else {
                // The next tick is scheduled before the value is delivered, so the time the
                // listener takes does not add to the period.
                handler.postDelayed(tickRunnable, delayMs);

                if (listener != null) {
                    listener.onValue(values.get(index));
                }
                ++index;
            }
        }
    }


    public interface ValueListener {
        void onValue(int value);
    }
}
