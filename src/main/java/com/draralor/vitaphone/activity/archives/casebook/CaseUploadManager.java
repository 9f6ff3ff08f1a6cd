/*
 * Uploads case photos in the background and tracks each upload until the server answers.
 * uploadPhotos turns every image in ImageCache into a pending UpdateCaseBean keyed by a task id
 * and queues a CaseUploadTask for it; submitCase queues one bean again under its existing index.
 * Each task compresses or copies the photo, renames it after its MD5, asks the server for
 * progress, sends data from the offset the server returns, then registers the record. finish
 * updates the shared static pendingCases map and pendingCount and broadcasts the result through
 * CaseUpdateNotifier.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import android.content.Context;
import android.util.Log;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.ImageCache;
import com.draralor.vitaphone.util.ImageCompressor;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.util.FileUtil;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.crypto.HexCodec;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病历照片上传管理类
 *
 */
public class CaseUploadManager {
    private static final String TAG = "CaseUploadManager";

    /**
     * Task id counter shared by all managers; each id keys one entry in pendingCases and one
     * CaseUploadTask.
     */
    private static AtomicLong nextTaskId = new AtomicLong(0);
    /**
     * Created by the first constructor call and reused by every later manager; being
     * single-threaded, it runs each task's run method one after another in submission order.
     */
    public static ExecutorService executor;

    /**
     * Beans for queued or failed uploads, keyed by task index; finish removes successful ones and
     * leaves failed ones with state -1.
     */
    public static Map<Long, UpdateCaseBean> pendingCases = new ConcurrentHashMap<Long, UpdateCaseBean>();
    /**
     * Raised once per queued task and lowered in finish.
     */
    public static AtomicLong pendingCount = new AtomicLong(0);

    /**
     * Overwritten by every uploadPhotos and submitCase call and read by finish, so a finished task
     * reports the time of the latest call on this manager.
     */
    private long uploadTime;
    private String tag, storagePath, cacheDir;
    private CaseUpdateNotifier updateNotifier;

    public CaseUploadManager(Context context, String folder, String storagePath) {
        tag = folder;
        this.storagePath = storagePath;
        updateNotifier = CaseUpdateNotifier.getInstance();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // cacheDir comes from a string resource resolved through PathUtils; together with
        // storagePath it locates the files that CaseImageFiles builds.
        cacheDir = PathUtils.getFullPath(context.getString(R.string.case_book_file_path));
        CaseImageFiles.ensureDirectories(this.cacheDir, storagePath);
    }

    /**
     * All photos from one call share uploadTime and this manager's tag, and each starts with state
     * 1 and id -1 until its task finishes.
     */
    public void uploadPhotos() {
        uploadTime = TimeUtils.getSyncedTime();
        int size = ImageCache.imageCache.size();
        for (int i = 0; i < size; i++) {
            String path = ImageCache.imageCache.get(i).getImagePath();

            final UpdateCaseBean update = new UpdateCaseBean();
            update.setFilePath(path);
            // The counter is read, not advanced, for the bean, the map key and the task, and is
            // raised only after submit, so all three share one value. For example, with the
            // counter at 4 this photo becomes task 4 and the next one task 5.
            update.setIndex(nextTaskId.get());
            update.setState(1);
            update.setId(-1);
            update.setTag(tag);
            update.setTime(uploadTime);
            pendingCases.put(nextTaskId.get(), update);

            executor.submit(new CaseUploadTask(path, nextTaskId.get()));

            nextTaskId.incrementAndGet();
            pendingCount.incrementAndGet();
        }

        // 全部压入队列后释放
        ImageCache.imageCache.clear();
    }

    /**
     * Queues the given bean again under its own index. The map stores that same bean object, so
     * when the task fails, finish changes its id and state in place.
     */
    public void submitCase(final UpdateCaseBean caseBean) {
        uploadTime = TimeUtils.getSyncedTime();
        long taskId = caseBean.getIndex();
        final UpdateCaseBean update = new UpdateCaseBean();
        update.setIndex(taskId);
        update.setId(caseBean.getId());
        update.setFilePath(caseBean.getFilePath());
        update.setState(caseBean.getState());
        update.setTag(caseBean.getTag());
        update.setTime(uploadTime);
        pendingCases.put(taskId, caseBean);

        String path = caseBean.getFilePath();
        executor.submit(new CaseUploadTask(path, taskId));

        pendingCount.incrementAndGet();
    }

    /**
     * Runs one upload as a chain of server requests; ApiClient calls response with each reply,
     * which picks the next request or ends the task through finish.
     */
    private class CaseUploadTask implements ResponseCodes, Runnable {

        private String filePath;
        private String md5;
        private long taskId;
        private ApiClient uploader;
        /**
         * Size target passed to ImageCompressor for photos over the 300 KB limit checked in
         * compressAndHash.
         */
        private final int compressSize = 300;

        public CaseUploadTask(String filePath, long id) {
            this.filePath = filePath;
            taskId = id;
            uploader = new ApiClient(this);
        }

        @Override
        public void run() {
            Log.i(TAG, "Task start: " + this);
            prepare();
        }

        public void prepare() {
            // compressAndHash runs first and points filePath at the hash-named file, so the length
            // sent with the progress check is that file's size, not the original's.
            md5 = compressAndHash();
            uploader.checkProgress(md5, new File(filePath).length(), 0);
        }

        public String compressAndHash() {

            File file = new File(filePath);
            long now = TimeUtils.getSyncedTime();
            // The working copy is named after the current synced time so it has a name before its
            // hash is known.
            String compressPath = CaseImageFiles.getSourcePath(cacheDir, storagePath, now + "");
            File dest = new File(compressPath);
            // Files larger than 300 * 1024 = 307200 bytes are compressed and smaller ones are
            // copied unchanged, so every photo is written as a new file under the case
            // directories.
            if (file.length() > 300 * 1024) {
                ImageCompressor.compress(filePath, compressSize, compressPath);
            } else {
                FileUtil.copyFile(filePath, compressPath);
            }

            String hash = "";
            // 使用md5作为文件名
            try {
                hash = HexCodec.toHexString(DigestUtil.digestFile(new File(compressPath), "MD5"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String hashPath = CaseImageFiles.getSourcePath(cacheDir, storagePath, hash);
            // If a file already at the hash path passes verifyMd5, the same photo is already
            // stored and the new copy is deleted; otherwise the copy is renamed to its hash name.
            if (!CaseImageFiles.verifyMd5(hashPath, hash)) {
                dest.renameTo(new File(hashPath));
            } else {
                dest.delete();
            }

            // From here on filePath names the hash file, which ignore uploads and finish reports.
            filePath = hashPath;
            return hash;
        }

        private void requestUpload() {
            try {
                // Registers the uploaded file with the server by its MD5 and this manager's tag;
                // the reply comes back with request code add_mh.
                uploader.editMhRecord("1", tag, null, md5, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void ignore(String path, long offset) {
            // Sends the file starting at the offset the server reported; the reply arrives with
            // request code upload_progress.
            uploader.uploadProgress(md5, offset, path, 0);
        }

        @Override
        public void response(int code, Object result, int requestCode, int connectionId) {
            // Handles the progress-check reply. Code 0 goes straight to registering the record,
            // code 4 carries an offset to resume the upload from, and any other code ends the task
            // as failed with id -1.
            if (requestCode == R.string.check_progress) {
                if (code == 0) {
                    this.requestUpload();
                } else if (code == 4) {
                    JSONObject info = (JSONObject) result;
                    long offset = 0;
                    try {
                        // Without an offset key the value stays 0 and the upload starts from the
                        // beginning.
                        offset = info.getLong("offset");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.ignore(filePath, offset);
                } else {
                    this.finish(-1, -1);
                }
            } else if (requestCode == R.string.upload_progress) {
                if (code == 0) {
                    this.requestUpload();

                } else if (code == 4) {
                    JSONObject info = (JSONObject) result;
                    long offset = 0;
                    try {
                        offset = info.getLong("offset");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.ignore(filePath, offset);
                } else {
                    this.finish(-1, -1);
                }
            } else if (requestCode == R.string.add_mh) {
                // Handles the record reply. On code 0 the server id arrives as a Number or a
                // numeric String; any other code keeps id -1, and finish marks the task failed.
                long sid = -1;
                if (code == 0) {
                    if (result instanceof Number) {
                        sid = ((Number) result).longValue();
                    } else {
                        sid = Long.parseLong((String) result);
                    }
                }
                Log.i(TAG, "Task end: " + this);
                this.finish(code, sid);
            }
        }

        private void finish(int code, long id) {
            // Counts the task as done and sends listeners a fresh bean, using the state codes from
            // UpdateCaseBean: 0 for success, -1 for failure.
            CaseUploadManager.pendingCount.decrementAndGet();
            UpdateCaseBean update = new UpdateCaseBean();
            update.setFilePath(filePath);
            update.setId(id);
            update.setTime(uploadTime);
            update.setIndex(taskId);
            update.setTag(tag);
            if (code == 0) {
                update.setState(0);
            } else {
                update.setState(-1);
            }

            // On success the entry leaves pendingCases; on failure the stored bean keeps its place
            // and takes the new id and state -1.
            synchronized (CaseUploadManager.pendingCases) {
                if (code == 0) {
                    CaseUploadManager.pendingCases.remove(taskId);
                } else {
                    UpdateCaseBean b = CaseUploadManager.pendingCases.get(taskId);
                    b.setId(id);
                    b.setState(update.getState());
                }
            }

            // Listeners receive the new bean, not the map entry, and run on whatever thread calls
            // finish.
            updateNotifier.notifyUpdate(update);
        }
    }

}
