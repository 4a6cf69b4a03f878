/*
 * Runs submitted tasks one at a time on a single shared background thread that lives for the whole
 * process until closeAll stops it.
 */
package com.hikvision.facerecognition.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCompressThreadPool {

    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(1);

    public static void execute(Runnable runnable) {
        mThreadPool.execute(runnable);
    }

    public static void closeAll(){
        if (mThreadPool != null && !mThreadPool.isShutdown()){
            // Interrupts the running task and drops queued ones; the static pool is never
            // recreated afterwards.
            mThreadPool.shutdownNow();
        }
    }
}
