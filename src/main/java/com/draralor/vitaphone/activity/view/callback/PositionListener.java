/*
 * Implemented by views; onReset takes no data, so success carries nothing back.
 */
package com.draralor.vitaphone.activity.view.callback;

/**
 * A presenter's answer: a reset on success, or a position/code otherwise.
 */
public interface PositionListener {
    void onReset();

    void onPositionSelected(int position);
}
