/*
 * Supplies the shared thread pool for network tasks. It has the same sizes, priority queue and
 * 30-second idle timeout as DownloaderPolicy, but takes its threads from TaskTracer's network
 * factory. The pool is built on the first getExecutor call rather than at class load, and every
 * instance shares it through the static field.
 */
package com.zensator.task.executor2;

import com.zensator.baselib.utils.LogUtils;
import com.zensator.common.internals.LimitedPriorityBlockingQueue;
import com.zensator.component.task.priority.PriorityComparator;
import com.zensator.task.executor.TaskExecutor;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetWorkPolicy  implements TaskExecutor {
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


    /**
     * Volatile so the double-checked creation in getExecutor publishes a fully built pool to other
     * threads.
     */
    private static volatile ThreadPoolExecutor executor;

    /**
     * 该线程的队列是否可用  空闲不超过 corePoolSize
     *
     * @return 该队列是否可用
     */
    @Override
    public boolean isAvailable() {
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
        // The unlocked check avoids the class lock once the pool exists; the second check inside
        // the lock stops two racing first callers from building two pools.
        if (executor == null) {
            synchronized (NetWorkPolicy.class) {
                if (executor == null) {
                    LogUtils.d(NetWorkPolicy.class.getSimpleName(), "core count [" + corePoolSize + "] max count[" + maxPoolSize + "] ");
                    executor = new ThreadPoolExecutor(corePoolSize,
                            maxPoolSize, 30, TimeUnit.SECONDS,
                            new LimitedPriorityBlockingQueue<Runnable>(PriorityComparator.getInstance()),
                            TaskTracer.createNetWorkFactory());
                    // Idle core threads end after 30 seconds as well.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

}
