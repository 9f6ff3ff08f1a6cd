/*
 * Runs tasks on one shared cached pool. Both methods lock the class, and execute replaces a pool
 * that has been shut down, so shutdown lasts only until the next task arrives.
 */
package com.bravitec.frame.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadUtils {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized void execute(Runnable task) {
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
    }

    public static synchronized void shutdown() {
        executor.shutdown();
    }
}
