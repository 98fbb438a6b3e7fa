/*
 * Lazily builds one shared TrackingThreadPoolExecutor for the whole process. It orders waiting
 * tasks by priority, holds at most 10 of them in its queue, and silently drops anything the pool
 * rejects.
 */
package com.zensator.common.internals;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 默认自定义线程池提供
 */

public class DefaultExecutorProvider implements ExecutorProvider {
 
    /**
     * Volatile so that the double-checked lock in getExecutor never hands out a partly built pool.
     */
    private static volatile TrackingThreadPoolExecutor instance;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Half the CPUs, clamped to between 2 and 4. With 8 CPUs this is min(4, 4) = 4; with 2 CPUs it
     * is min(4, 1) = 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(Math.min(4, CPU_COUNT / 2), 2);
    /**
     * With 8 CPUs this gives 17. Threads beyond the core size start only once the 10-slot queue
     * refuses an offer.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    @Override
    public ThreadPoolExecutor getExecutor() {
        if (instance == null) {
            synchronized (DefaultExecutorProvider.class) {
                if (instance == null) {
                    instance = new TrackingThreadPoolExecutor(CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            30L,
                            TimeUnit.SECONDS,
                            new LimitedPriorityBlockingQueue<Runnable>(10, PriorityComparator.getInstance()),
                            ThreadFactories.createThreadFactory(), new
                            DiscardPolicy());
                }
            }
        }
        return instance;
    }
 
    /**
     * Rejected tasks are dropped with no log and no exception, so the caller gets no sign that its
     * task will never run.
     */
    public static class DiscardPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {

        }
    }
}
