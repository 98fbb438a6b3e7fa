/*
 * Supplies a shared thread pool for download tasks, created once when the class loads and used by
 * every instance. Tasks wait in a priority queue ordered by PriorityComparator, and threads come
 * from TaskTracer's downloader factory. Idle threads, core ones included, end after 30 seconds.
 * isAvailable reports whether fewer tasks are running than the core size, so a caller can skip a
 * busy pool.
 */
package com.zensator.task.executor2;

import com.zensator.baselib.utils.LogUtils;
import com.zensator.common.internals.LimitedPriorityBlockingQueue;
import com.zensator.component.task.priority.PriorityComparator;
import com.zensator.task.executor.TaskExecutor;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloaderPolicy implements TaskExecutor {
    /**
     * cpu核心数
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * 最大线程池数
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;

    /**
     * 核心线程数
     */
    private static final int corePoolSize = Math.min(5, cpuCount/2);

    private static volatile ThreadPoolExecutor executor;

    static {
        LogUtils.d(DownloaderPolicy.class.getSimpleName(), "core count [" + corePoolSize + "] max count[" +  maxPoolSize +"] ");
        executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize, 30, TimeUnit.SECONDS,
                new LimitedPriorityBlockingQueue<Runnable>(PriorityComparator.getInstance()),
                TaskTracer.createDownloaderFactory());
        // Core threads also time out, so an idle pool holds no threads; a new task starts one
        // again.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 该线程的队列是否可用  空闲不超过 corePoolSize
     *
     * @return 该队列是否可用
     */
    @Override
    public boolean isAvailable() {
        // getActiveCount is an approximate count of threads running tasks, so this answer can be
        // stale by the time it is used.
        return getExecutor().getActiveCount() < getCorePoolSize();
    }

    /**
     * 获取该策略的执行队列的核心线程数
     *
     * @return 核心线程数
     */
    public int getCorePoolSize() {
        return corePoolSize;
    }

    /**
     * 获取该策略的执行队列
     *
     * @return 执行队列 {@link ThreadPoolExecutor}
     */
    @Override
    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

}
