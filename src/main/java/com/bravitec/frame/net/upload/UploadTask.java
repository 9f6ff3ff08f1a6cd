/*
 * Uploads one file from the upload directory in 1 MiB chunks, posting each as a multipart form
 * with name, chunks and chunk fields to url plus "uploaderWithContinuinglyTransferring". After
 * each accepted chunk it advances chunkIndex and saves it in the upload table, so a later run
 * resumes there when the stored chunk count still matches. Status is a shared int: 1 waiting, 2
 * uploading, 3 cancelled, 4 failed, 5 complete, 6 paused; pause and cancel change it from outside
 * the pool thread and the loop checks it before each chunk. notifyStatus posts the status to a
 * main-thread Handler that calls the listener, and hands the task back to UploadManager.update.
 */
package com.bravitec.frame.net.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.net.upload.dao.UploadEntity;
import com.bravitec.frame.net.upload.dao.UploadEntityDao;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadTask implements Runnable {
    private static final String TAG = "UploadTask";
    private static String accessMode = "rwd";
    /**
     * Fixed when the class loads, so every task shares one boundary string.
     */
    static String BOUNDARY = "----------" + System.currentTimeMillis();
    /**
     * Used as the content type of each chunk's file part; MultipartBody.Builder makes its own
     * boundary for the whole body.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data;boundary=" + BOUNDARY);

    private OkHttpClient client;
    private int currentProgress;
    private int totalProgress;
    private Call call;
    private Builder manager;
    private UploadListener listener;
    private UploadEntity entity;
    private UploadEntityDao entityDao;

    private String uploadId;
    private String url;
    private String fileName;
    private int status;
    private int chunkIndex;
    private int chunkCount;

    /**
     * Runs listener callbacks on the main thread; msg.what carries the status code sent by
     * notifyStatus.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Statuses 1, 3 and 5 fall to default and produce no callback.
                case 2: // 上传中
                    listener.onPercentChanged(UploadTask.this, getPercent(), totalProgress);
                    break;
                case 4: // 失败
                    listener.onProgress(UploadTask.this, currentProgress, totalProgress);
                    break;
                case 6: // 暂停
                    listener.onStatusChanged(UploadTask.this);
                    break;

                default:
                    break;
            }
        }
    };


    private UploadTask(Builder manager) {
        this.manager = manager;
        // Each task starts with its own client; enqueue replaces it only when the manager holds
        // one.
        client = new OkHttpClient();
        uploadId = this.manager.uploadId;
        url = this.manager.url;
        fileName = this.manager.fileName;
        status = this.manager.status;
        chunkIndex = this.manager.chunkIndex;
        chunkCount = this.manager.chunkCount;
        setListener(this.manager.listener);
    }

    @Override
    public void run() {

        try {
            File file = getLocalFile();
            // 按 1MB 分块
            if (file.length() % 1048576 == 0) {
                chunkCount = (int) file.length() / 1048576;
            } else {
                chunkCount = (int) file.length() / 1048576 + 1;
            }
            entity = entityDao.queryBuilder()
                    .where(UploadEntityDao.Properties.uploadId.eq(uploadId))
                    .build().unique();
            // Saved progress is reused only when the stored chunk count matches this file's count.
            // Otherwise the builder's chunkIndex is kept. Chunks are numbered from 1.
            if (entity != null && entity.getChunks() == chunkCount) {//获取上次传输位置
                this.chunkIndex = entity.getChunk();
            }
            // A builder that sets no chunkIndex leaves 0, which becomes the first chunk.
            if (chunkIndex < 1) {
                chunkIndex = 1;
            }
            RequestBody formBody = null;
            Map<String, String> paramsMap = new HashMap<>();

            while (chunkIndex <= chunkCount) {

                // 暂停或失败时停止
                if (status == 6 || status == 4 || status == 3) {
                    break;
                }
                //初始化请求参数
                status = 2;
                paramsMap.clear();
                paramsMap.put("name", fileName);
                paramsMap.put("chunks", "" + chunkCount);
                paramsMap.put("chunk", "" + chunkIndex);//设置当前文件块
                //发送分块文件
                byte[] chunckBtye = PathUtils.readBytes((chunkIndex - 1) * 1048576, file, 1048576);
                MultipartBody.Builder multiFormBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

                // The text fields are added before the file part, so they come first in the body.
                addFormFields(multiFormBody, paramsMap);
                RequestBody requestBody = RequestBody.create(MEDIA_TYPE, chunckBtye);
                // The chunk is sent as form field "mFile" carrying fileName.
                multiFormBody.addFormDataPart("mFile", fileName, requestBody);

                formBody = multiFormBody.build();

                final Request request = new Request.Builder()
                        .url(url + "uploaderWithContinuinglyTransferring")
                        .post(formBody)
                        .build();

                call = client.newCall(request);

                // This blocks the pool thread. A call cancelled from another thread ends in the
                // IOException branch, which sets status 4 unless the task was cancelled.
                Response response = call.execute();
                // The body is closed unread; only the status code decides success.
                response.body().close();
                // On a failure response chunkIndex stays at the failed chunk, and finally saves
                // it, so a resume sends that chunk again.
                if (!response.isSuccessful()) {
                    status = 4;
                    break;
                }
                // The percent is computed when the main thread handles the message, from
                // chunkIndex at that moment.
                notifyStatus();
                chunkIndex++;
                // Saved after the increment, so the stored chunk is the next one to send.
                saveState();
            }
        } catch (IOException e) {
            // Keeps status 3 when cancel caused the exception.
            if (status != 3) {
                status = 4;
            }
            e.printStackTrace();
        } finally {
            //检查是否完成
            if (status != 3) {
                checkComplete();
                saveState();
                // The final message carries 4, 6 or 5; only 4 and 6 reach the listener.
                notifyStatus();
            }
        }
    }

    //检查
    private boolean checkComplete() {
        try {
            // Complete only when chunkIndex equals chunkCount + 1, one past the last chunk. An
            // empty file gives chunkCount 0 and is never marked complete.
            if (chunkIndex >= 0 && chunkCount > 0 && chunkIndex == chunkCount + 1) {
                status = 5; // 完成
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //保存状态
    private void saveState() {

        // The first save creates the row with the current status. Later saves update chunk,
        // chunks and the stored uploadStatus to the current values.
        if (entity == null) {
            // saveDirPath is stored as an empty string.
            entity = new UploadEntity(uploadId, chunkIndex,
                    chunkCount, url, "", fileName, status);
        } else {
            entity.setChunk(chunkIndex);
            entity.setChunks(chunkCount);
            entity.setUploadStatus(status);
        }
        // The table has no key column, so the replace relies on the UNIQUE UPLOAD_ID to overwrite
        // this upload's earlier row.
        entityDao.insertOrReplace(entity);
        LogUtils.debug(TAG, "chunck=" + entity.getChunk() + " ,chuncks=" + entity.getChunks() + " ,uploadStatus=" + entity.getUploadStatus());
    }

    /**
     * 停止
     */
    public void cancel() {
        // Set first so the run loop, its IOException handler and its finally block all see 3.
        status = 3;
        // Deletes the table row and the local file, but only when this task has loaded or saved
        // its entity in run.
        deleteUpload();
        // Cancelling the call makes a blocked execute in run throw, ending the loop.
        cancelCall();
        notifyStatus();
    }


    /**
     * 暂停
     */
    public void pause() {
        status = 6;
        notifyStatus();
    }

    /**
     * 取消OKHttp请求
     */
    private void cancelCall() {
        // call stays null until the first chunk is sent.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * 删除上传记录
     */
    private void deleteUpload() {
        if (entity != null) {
            entityDao.delete(entity);
            File file = getLocalFile();
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 获取文件
     */
    private File getLocalFile() {
        File file = null;
        try {
            file = new File(PathUtils.getUploadDir().getAbsolutePath(), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }



    /**
     * 通知状态更新
     */
    private void notifyStatus() {
        // msg.what is the current status code.
        handler.sendEmptyMessage(status);
        UploadManager.getInstance().update(this);
    }

    /**
     * 计算上传进度百分比
     */
    private String getPercent() {
        String percent = "0";
        // Reports 100 as soon as chunkIndex reaches chunkCount: 3 of 4 gives 75, 4 of 4 gives 100.
        if (chunkIndex >= chunkCount) {
            percent = "100";
        } else {
            double curr = chunkIndex;
            double total = chunkCount;

            if (total > 0) {
                // Pattern "0" rounds to a whole number, so 1 of 3 gives 33 and 2 of 3 gives 67.
                percent = new DecimalFormat("0").format(curr / total * 100);
            }
        }

        return percent;
    }

    /**
     * 关闭流
     */
    private void closeQuietly(Closeable closeable) {

        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 从链接中解析出文件名
     */
    private String extractFileName(String downloadUrl) {
        String filename = "";

        if (!TextUtils.isEmpty(downloadUrl)) {
            filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        } else {
            filename = System.currentTimeMillis() + "";
        }

        return filename;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void setEntityDao(UploadEntityDao entityDao) {
        this.entityDao = entityDao;
    }

    public Builder getManager() {
        return manager;
    }

    public void setManager(Builder manager) {
        this.manager = manager;
    }

    public String getUploadId() {
        // With no id set, the url becomes the id and is kept from then on.
        if (TextUtils.isEmpty(uploadId)) {
            uploadId = url;
        }
        return uploadId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 添加其他参数为okhttp的表单
     */
    private void addFormFields(MultipartBody.Builder builder, Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) return;
        for (String key : paramsMap.keySet()) {
            String value = paramsMap.get(key);
            // Each field becomes a part with only a Content-Disposition header and a plain string
            // body with no media type.
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                    RequestBody.create(null, value));
        }
    }

    /**
     * 上传任务建造者
     */
    public static class Builder {
        private String uploadId;
        private String url;
        private String fileName;
        /**
         * New tasks start as waiting.
         */
        private int status = 1;
        private int chunkIndex;
        /**
         * Has no setter; run always computes the count from the file.
         */
        private int chunkCount;
        private UploadListener listener;

        public Builder setUploadId(String uploadId) {
            this.uploadId = uploadId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setChunkIndex(int chunkIndex) {
            this.chunkIndex = chunkIndex;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setListener(UploadListener listener) {
            this.listener = listener;
            return this;
        }
        public UploadTask build() {
            return new UploadTask(this);
        }

    }


}
