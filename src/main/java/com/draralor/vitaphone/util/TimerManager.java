/*
 * Runs one self-reposting Runnable on the main looper that counts seconds and passes the count to
 * every registered listener. start and stop switch it on and off. Listeners are kept by key, so
 * registering a key again replaces its listener, and addTimer and removeTimer only forward.
 */
package com.draralor.vitaphone.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app-wide one-second tick, started in Application.onCreate. Listeners are called on the main
 * thread with the seconds elapsed since start.
 */
public class TimerManager {

    public interface TimerListener {
        void onTimerTick(long seconds);
    }

    private static final long PERIOD_MS = 1000;
    private static final TimerManager INSTANCE = new TimerManager();

    /**
     * Keeps insertion order, so listeners are called in the order their keys were first added.
     * Guarded by its own lock, not the instance lock that start and stop hold.
     */
    private final Map<String, TimerListener> listeners = new LinkedHashMap<String, TimerListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private long seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stop ends here without posting itself again.
            if (!running) return;
            seconds++;
            ArrayList<TimerListener> copy;
            synchronized (listeners) {
                // Listeners are called on a copy, so a listener may register or unregister during
                // its tick without breaking the loop.
                copy = new ArrayList<TimerListener>(listeners.values());
            }
            for (TimerListener listener : copy) listener.onTimerTick(seconds);
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    /** (Re)starts the tick from zero: each Application.onCreate begins a fresh count. */
    public synchronized void start() {
        // Removing any pending tick first keeps repeated start calls from running two chains at
        // double rate. The first tick after start reports 1.
        handler.removeCallbacks(tick);
        running = true;
        seconds = 0;
        handler.postDelayed(tick, PERIOD_MS);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void registerListener(String key, TimerListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public void unregisterListener(String key) {
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    public void addTimer(String key, TimerListener listener) {
        registerListener(key, listener);
    }

    public void removeTimer(String key) {
        unregisterListener(key);
    }
}
