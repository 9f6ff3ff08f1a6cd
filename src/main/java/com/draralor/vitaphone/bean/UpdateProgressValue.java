/*
 * Immutable pair of a download state code and a percent. The constructor fixes both values, so
 * each change needs a new instance.
 */
package com.draralor.vitaphone.bean;

/**
 * The state and percent of the app update download, posted on the EventBus.
 */
public class UpdateProgressValue {
    private final int state;
    private final int progress;

    public UpdateProgressValue(int state, int progress) {
        this.state = state;
        this.progress = progress;
    }

    public int getState() { return state; }
    public int getProgress() { return progress; }
}
