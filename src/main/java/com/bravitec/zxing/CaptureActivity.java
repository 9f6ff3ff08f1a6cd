/*
 * Finishes in onCreate with a result built from a static text and never shows a layout. Callers
 * read the result in onActivityResult, like any activity started for a result.
 */
package com.bravitec.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stands in for the camera QR scanner: the camera is a device, so this screen returns at once the
 * text last handed to setScanResult (RESULT_OK with extra "result"), or RESULT_CANCELED when none
 * was set.
 */
public class CaptureActivity extends Activity {
    /**
     * Static, so one value serves every launch until it is set again; passing null makes later
     * launches cancel.
     */
    private static String scanResult;

    public static void setScanResult(String text) {
        scanResult = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (scanResult != null) {
            Intent data = new Intent();
            data.putExtra("result", scanResult);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
