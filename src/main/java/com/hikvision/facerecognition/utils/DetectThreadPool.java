/*
 * Runs submitted tasks on one shared background thread, one task at a time, in the order they were
 * submitted.
 */
package com.hikvision.facerecognition.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 检测线程池
 */
public class DetectThreadPool {

    /**
     * Created once, when the class loads. closeAll never recreates it, so execute calls made after
     * closeAll are rejected with RejectedExecutionException.
     */
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(1);

    /**
     * 将Runnable执行的任务放在线程池中
     *
     * @param runnable 要执行的任务
     */
    public static void execute(Runnable runnable) {
        mThreadPool.execute(runnable);
    }

    /**
     * 关闭线程池
     */
    public static void closeAll() {
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            // shutdownNow interrupts the task that is running and drops any tasks still queued.
            mThreadPool.shutdownNow();
        }
    }
}
