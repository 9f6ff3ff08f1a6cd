/*
 * Keeps one shared registry of upload tasks keyed by upload id, runs them on a fixed pool of five
 * threads, and rebuilds tasks from the upload table when they are not in memory. init must run
 * before any other call, because it sets the DAO, executor and maps that enqueue, getTask and
 * cancel use. pause, resume and cancel find tasks through getTask, so they also reach uploads
 * saved in an earlier run whose stored status is not 5. Tasks call update from notifyStatus to
 * refresh their map entry.
 */
package com.bravitec.frame.net.upload;

import android.content.Context;

import com.bravitec.frame.net.download.dao.DownloadDaoSession;
import com.bravitec.frame.net.upload.dao.UploadEntity;
import com.bravitec.frame.net.upload.dao.UploadEntityDao;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

public class UploadManager {
    static UploadManager instance;
    private static Context appContext;
    /**
     * Read once in init to size the pool, so changing it afterwards has no effect.
     */
    private int maxThreads = 5; // 最大并发任务数量
    private ExecutorService executor;
    /**
     * Keyed by the same upload ids as tasks.
     */
    private Map<String, Future> futures;
    private Map<String, UploadTask> tasks;
    private UploadEntityDao entityDao;
    private OkHttpClient httpClient;

    // 内部类方式实现单例
    private static class InstanceHolder {
        /**
         * Built once, when getInstance first loads this holder class.
         */
        private final static UploadManager INSTANCE = new UploadManager();
    }

    // 返回单例
    public static final UploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 初始化
    public void init(final Context context, final DownloadDaoSession daoSession) {
        // 初始化上下文
        UploadManager.appContext = context;

        // 初始化数据库
        entityDao = daoSession.getUploadEntityDao();

        setup();

        // 初始化线程池
        this.executor = Executors.newFixedThreadPool(maxThreads);

        // 初始化集合
        this.futures = new HashMap<>();
        this.tasks = new HashMap<>();


    }

    private void setup() {
    }

    /**
     * 上传
     */
    public void enqueue(UploadTask task) {
        // Only status 2 blocks a second enqueue, so a task that is waiting (1) or paused (6) is
        // submitted again.
        if (task == null || isUploading(task)) {
            return;
        }

        // 未配置客户端时保留任务自带的客户端
        if (httpClient != null) {
            task.setClient(httpClient);
        }
        // run queries this DAO right away, so it must be set before the task reaches the pool.
        task.setEntityDao(entityDao);
        // Resetting status from 6 or 4 to 1 is what lets a resumed task pass the stop check at the
        // top of its run loop.
        task.setStatus(1); // 等待

        // 放入集合
        tasks.put(task.getUploadId(), task);
        // 放入线程池
        Future future = executor.submit(task);
        // A second enqueue under the same id replaces the earlier future in the map.
        futures.put(task.getUploadId(), future);
    }

    /**
     * 上传中
     */
    private boolean isUploading(UploadTask task) {
        return task != null && task.getStatus() == 2;
    }

    /**
     * 暂停
     */
    public void pause(String fileId) {
        UploadTask task = getTask(fileId);
        if (task != null) {
            // Only sets status 6; the chunk in flight still finishes and is saved before the run
            // loop stops.
            task.pause();
        }
    }

    /**
     * 继续
     */
    public void resume(String fileId, UploadListener listener) {
        UploadTask task = getTask(fileId);
        if (task != null) {
            task.setListener(listener);
            // The task's run reloads the saved chunk from the table, so the upload continues where
            // it stopped.
            enqueue(task);
        }
    }

    /**
     * 停止
     */
    public void cancel(String fileId) {
        UploadTask task = getTask(fileId);
        if (task != null) {
            // Removing the entry first means the update inside task.cancel goes through getTask,
            // finds no map entry, and falls back to the table row that cancel deletes when the
            // task holds its entity, so the task is not put back.
            tasks.remove(fileId);
            futures.remove(fileId);
            task.cancel();
        }
    }

    /**
     * 更新任务
     */
    public void update(UploadTask task) {
        // Replaces only tasks already known in the map or table; an unknown task is ignored, so
        // update never adds one.
        if (task == null || getTask(task.getUploadId()) == null) {
            return;
        }

        tasks.put(task.getUploadId(), task);
    }

    /**
     * 获取任务
     */
    public UploadTask getTask(String fileId) {
        UploadTask task = tasks.get(fileId);

        // 如果不存在缓存中，则查询数据库
        if (task == null) {
            if (task == null) {

                final UploadEntity entity = entityDao.queryBuilder()
                        .where(UploadEntityDao.Properties.uploadId.eq(fileId)).build().unique();
                // A row with status 5 yields null, so completed uploads are not rebuilt.
                if (entity != null && entity.getUploadStatus() == 5) {

                    return task;

                } else if (entity != null) {
                    task = new UploadTask.Builder().build();
                    // The restored task has no DAO or listener yet; enqueue sets the DAO and
                    // resume sets the listener.
                    task = restoreState(task, entity);
                    tasks.put(fileId, task);
                }
            }
        }

        return task;
    }


    // 恢复状态
    private UploadTask restoreState(UploadTask task, UploadEntity entity) {
        if (entity != null && task != null) {
            // chunkCount is not restored; run recomputes it from the file size.
            final UploadTask.Builder builder = new UploadTask.Builder()
                    .setStatus(entity.getUploadStatus())
                    .setFileName(entity.getFileName())
                    .setUrl(entity.getUrl())
                    .setChunkIndex(entity.getChunk())
                    .setUploadId(entity.getUploadId());
            task = builder.build();
            task.setManager(builder);

        }

        return task;
    }

}
