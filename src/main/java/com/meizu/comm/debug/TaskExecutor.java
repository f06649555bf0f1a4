/*
 * Provides a shared thread pool and a serial executor built on top of it. executeSerially on the
 * single instance runs tasks one after another, in the order they were submitted. Pool threads are
 * named InspectorTask #n, and idle threads, core ones included, end after 30 seconds.
 */
package com.meizu.comm.debug;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is the CPU count minus one, clamped to 2..4. Example: 8 CPUs give a core of 4
     * and a maximum of 17; 2 CPUs give a core of 2 and a maximum of 5.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "InspectorTask #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * The queue holds at most 128 waiting tasks; threads beyond the core size start only once it
     * is full.
     */
    public static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);

    public static final Executor THREAD_POOL_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR;

    static {
        // The factory and queue are declared above this block, so both are already set when the
        // pool is built.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE, 30,
                TimeUnit.SECONDS,
                POOL_WORK_QUEUE,
                THREAD_FACTORY
        );
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
        SERIAL_EXECUTOR = new SerialExecutor();
    }

    // 按提交顺序逐个在线程池中执行任务
    static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

        public Runnable active;

        private SerialExecutor() {
        }

        public synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        @Override
        public synchronized void execute(final Runnable runnable) {
            // Each task is wrapped so the next one is scheduled in finally, even when the task
            // throws.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // This starts the chain only when nothing is running; otherwise the running wrapper
            // picks up this task when it ends.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    public static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeSerially(Runnable runnable) {
        SERIAL_EXECUTOR.execute(runnable);
    }

}
