/*
 * Starts activities for a result through an ActivityResultFragment attached to the host activity
 * under the tag "am", so each launch can pass its own ResultCallback. The fragment is found or
 * added once in the constructor. Every launch method builds an Intent or a request code and then
 * calls launchForResult.
 */
package com.draralor.vitaphone.sync;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.draralor.vitaphone.fragment.ActivityResultFragment;

import java.util.Random;

public class ResultFragmentLauncher {

    private static final String tag = "am";

    private Activity activity;
    private ActivityResultFragment resultFragment;

    public ResultFragmentLauncher(Activity holder) {
        activity = holder;
        resultFragment = getResultFragment();
    }

    private ActivityResultFragment getResultFragment() {
        FragmentManager fm = activity.getFragmentManager();
        // Looking the fragment up by tag means several launchers on one activity share the same
        // fragment.
        resultFragment = (ActivityResultFragment) fm.findFragmentByTag(tag);
        if (resultFragment == null) {
            resultFragment = new ActivityResultFragment();
            fm.beginTransaction().add(resultFragment, tag).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before the first launch;
            // commitAllowingStateLoss lets the add go through even after the activity's state was
            // saved.
            fm.executePendingTransactions();
        }
        return resultFragment;
    }

    public void launchForResult(Intent intent, int requestCode, ResultCallback callback) {
        resultFragment.startForResult(intent, requestCode, callback);
    }

    public void launchClassForResult(Class<?> clazz, int code,ResultCallback callback){
        Intent targetIntent = new Intent(activity, clazz);
        launchForResult(targetIntent, code, callback);
    }

    public void launchWithRandomCode(Intent intent,ResultCallback callback){
        // Request codes are drawn from 0 to 9999, so two launches can get the same code by chance.
        int code = new Random().nextInt(10000);
        launchForResult(intent,code,callback);
    }

    public void launchClassWithRandomCode(Class<?> clazz,ResultCallback callback){
        int code = new Random().nextInt(10000);
        Intent targetIntent = new Intent(activity, clazz);
        launchForResult(targetIntent, code, callback);
    }

    /**
     * Same as launchClassForResult, with the arguments in a different order.
     */
    public void launchClassWithCode(Class<?> clazz,ResultCallback callback,int code){

        Intent targetIntent = new Intent(activity, clazz);
        launchForResult(targetIntent, code, callback);
    }

    public void launchWithCode(Intent intent,ResultCallback callback,int code){
        launchForResult(intent,code,callback);
    }

    public interface ResultCallback {
        void onResult(int code, int resultCode, Intent data);
    }
}
