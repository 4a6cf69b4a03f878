/*
 * Holds one shared, static thread pool for background tasks; the class cannot be created, and
 * callers submit their tasks to EXECUTOR directly.
 */
package com.hikvision.facerecognition.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用的后台任务线程池(如消息查询的AsyncTask)
 */
public class FaceThreadPoolExecutor {

    /**
     * Uses one thread per processor, and at least two; core and maximum sizes are equal.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbers the threads FaceTask #1, #2 and so on in the order they are made; the
            // AtomicInteger keeps the numbers unique if workers are created on several threads.
            return new Thread(r, "FaceTask #" + count.getAndIncrement());
        }
    };

    /**
     * Idle threads end after 30 s; tasks beyond the core threads wait in an unbounded queue.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);

    static {
        // Core threads also end after the 30 s keep-alive, so an idle pool holds no threads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private FaceThreadPoolExecutor() {
    }
}
