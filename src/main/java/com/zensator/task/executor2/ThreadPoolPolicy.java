/*
 * Supplies the shared general-purpose pool, built on first use. It is a
 * TrackingThreadPoolExecutor, so queued tasks can be removed by their original Runnable. Unlike
 * the download and network pools it keeps core threads alive. Tasks it refuses are forwarded to
 * another executor through ForwardingRejectHandler instead of raising an exception.
 */
package com.zensator.task.executor2;

import com.zensator.common.internals.LimitedPriorityBlockingQueue;
import com.zensator.component.task.priority.PriorityComparator;
import com.zensator.task.executor.TaskExecutor;
import com.zensator.task.executor.TaskExecutors;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolPolicy implements TaskExecutor {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int maxPoolSize = cpuCount * 2 + 1;
    /**
     * Clamped to 2 through 4: 2 processors give 2, 8 give 4, 16 give 4; the maximum for 8
     * processors is 17.
     */
    private static final int corePoolSize = Math.max(Math.min(4, cpuCount/2),2);
    private static volatile TrackingThreadPoolExecutor executor;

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
        if (executor == null) {
            synchronized (ThreadPoolPolicy.class) {
                if (executor == null) {
                    // allowCoreThreadTimeOut is not set, so core threads stay after the work ends.
                    executor = new TrackingThreadPoolExecutor(corePoolSize,
                            maxPoolSize, 30, TimeUnit.SECONDS,
                            new LimitedPriorityBlockingQueue<Runnable>(10, PriorityComparator.getInstance()),
                            TaskTracer.createDefaultFactory(),
                            new ForwardingRejectHandler());
                }
            }
        }
        return executor;
    }

    /**
     * 被拒绝的任务转交给其他可用的执行队列
     */
    public static class ForwardingRejectHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            TaskExecutors.selectAvailableExecutor().getExecutor().execute(r);
        }
    }

}
