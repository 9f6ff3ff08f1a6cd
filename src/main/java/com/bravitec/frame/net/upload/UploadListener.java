/*
 * UploadTask's main-thread handler calls onPercentChanged, onProgress or onStatusChanged depending
 * on the status code it receives.
 */
package com.bravitec.frame.net.upload;

import java.io.File;

public interface UploadListener {

    void onStatusChanged(UploadTask task);

    void onProgress(UploadTask task, int currentProgress, int totalProgress);

    void onFinished(UploadTask task, File file);

    void onPercentChanged(UploadTask task, String percent, int totalProgress);
}
