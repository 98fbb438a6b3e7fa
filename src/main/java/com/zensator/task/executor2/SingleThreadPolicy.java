/*
 * Supplies one shared single-thread pool, built on first use, that runs tasks one at a time in the
 * order its priority queue gives them. isAvailable is always true, so this pool never reports
 * itself busy; extra tasks wait in the queue.
 */
package com.zensator.task.executor2;

import com.zensator.common.internals.LimitedPriorityBlockingQueue;
import com.zensator.component.task.priority.PriorityComparator;
import com.zensator.task.executor.TaskExecutor;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadPolicy  implements TaskExecutor{

    private static volatile ThreadPoolExecutor executor;

    /**
     * 该线程的队列是否可用
     *
     * @return 该队列是否可用
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * 获取该策略的执行队列
     *
     * @return 执行队列 {@link ThreadPoolExecutor}
     */
    @Override
    public ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (SingleThreadPolicy.class) {
               if (executor == null) {
                   // Core and maximum are both 1 and core threads do not time out here, so once
                   // started the single thread stays alive and the zero keep-alive has no effect
                   // on it.
                   executor = new ThreadPoolExecutor(1,
                           1, 0, TimeUnit.MILLISECONDS,
                           new LimitedPriorityBlockingQueue<Runnable>(PriorityComparator.getInstance()),
                           TaskTracer.createSingleFactory());
               }
            }
        }
        return executor;
    }


}
