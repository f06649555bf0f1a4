/*
 * Provides a shared thread pool for background work. Every TaskExecutor instance, including the
 * double-checked singleton, forwards execute to the same static executor.
 */
package com.meizu.comm.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {

    public static volatile  TaskExecutor instance;

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Core size stays between 2 and 4: with 8 CPUs, min(7,4) gives 4; with 2 CPUs, min(1,4) gives
     * 1 and max raises it to 2. The maximum is 2n+1, which is 17 for 8 CPUs.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    public static final int maxPoolSize = cpuCount * 2 + 1;

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MZ-AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);

    public static final Executor executor;

    static {
        // Threads beyond the core count start only once the 128-slot queue is full. When both the
        // queue and maxPoolSize are used up, the default policy throws RejectedExecutionException.
        // Idle threads, core ones included, end after 30 seconds.
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(
                corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS, workQueue, threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static TaskExecutor getInstance(){
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public TaskExecutor(){

    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
