/*
 * Launches activities for a result and passes each result to the callback registered under its
 * request code. The fragment is retained across configuration changes, so pending callbacks
 * survive a recreated activity.
 */
package com.draralor.vitaphone.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.draralor.vitaphone.sync.ResultFragmentLauncher;

public class ActivityResultFragment extends Fragment {


    /**
     * Keyed by request code. A second startForResult with the same code replaces the earlier
     * callback.
     */
    private SparseArray<ResultFragmentLauncher.ResultCallback> callbacks = new SparseArray<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * 启动一个Activity跳转
     *
     * @param intent Starting Intent
     * @param cb     Callback
     */
    public void startForResult(Intent intent, int requestCode, ResultFragmentLauncher.ResultCallback cb) {
        callbacks.put(requestCode, cb);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no registered callback are ignored. A callback fires once and is then
        // removed.
        if (callbacks.indexOfKey(requestCode) >= 0) {
            ResultFragmentLauncher.ResultCallback cb = callbacks.get(requestCode);
            cb.onResult(requestCode, resultCode, data);
            callbacks.delete(requestCode);
        }
    }

}
