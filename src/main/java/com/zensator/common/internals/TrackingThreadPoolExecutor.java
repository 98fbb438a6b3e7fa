/*
 * A ThreadPoolExecutor that wraps each submitted Runnable in a TrackedRunnable so it can be found
 * and cancelled by the original object. execute records the wrapper in tasks and queues it. remove
 * looks the wrapper up and takes it out of the queue. The wrapper's run drops the entry and moves
 * the task into runningTasks while it runs. The rejection handler drops the entry for wrappers
 * that never run. The wrapper also passes the task's priority on to the queue's comparator.
 */
package com.zensator.common.internals;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *
 * 可追踪任务的线程池
 */

public class TrackingThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Maps each submitted Runnable to its queued wrapper. If the same Runnable is submitted twice,
     * the later wrapper replaces the earlier one here.
     */
    private ConcurrentHashMap<Runnable, TrackedRunnable> tasks = new ConcurrentHashMap<>(
            32);
    /**
     * Holds the original Runnables that are currently inside run().
     */
    private List<Runnable> runningTasks = Collections
            .synchronizedList(new ArrayList<Runnable>());

    public TrackingThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                      long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                      final RejectedExecutionHandler handler) {
        // The handler passed to super is replaced just below by one that wraps it.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        // A rejected wrapper never runs, so its entry is dropped before the given handler sees it.
        setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // The two-argument remove only deletes the entry if it still points to this
                // wrapper, so a newer submission of the same Runnable stays tracked.
                tasks.remove(((TrackedRunnable) r).task, r);
                handler.rejectedExecution(r, executor);
            }
        });
    }

    @Override
    public void execute(Runnable command) {
        // A null command is ignored rather than raising the NullPointerException that
        // ThreadPoolExecutor would throw.
        if (command == null) return;
        TrackedRunnable tt = new TrackedRunnable(command);
        // The entry is added before queueing, so it already exists when a worker or the rejection
        // handler removes it.
        tasks.put(command, tt);
        super.execute(tt);
    }

    @Override
    public boolean remove(Runnable task) {
        // Only a wrapper still in the queue can be removed. Once it has started, run() has dropped
        // the entry, so this returns false.
        TrackedRunnable tt = tasks.get(task);
        boolean result = false;
        if (tt != null) {
            result = super.remove(tt);
            if (result) {
                tasks.remove(task);
            }
        }
        return result;
    }

    public final class TrackedRunnable implements Runnable, Prioritized {
        private TrackedRunnable(@NonNull Runnable task) {
            this.task = task;
        }

        private Runnable task;

        @Override
        public void run() {
            // Removing the entry first means remove() can no longer cancel a task once it has
            // started.
            tasks.remove(task);
            runningTasks.add(task);
            // Any Throwable from the task is swallowed, so the worker thread survives and
            // afterExecute sees no exception.
            try {
                task.run();
            } catch (Throwable e) {
            }
            // Removes one occurrence, so the same Runnable running on two threads stays listed
            // until both finish.
            runningTasks.remove(task);

        }

        /**
         * The queue's comparator sees the wrapper, so it takes the task's priority; a task without
         * one counts as 75, as PriorityComparator counts it.
         */
        @Override
        public int getPriority() {
            return task instanceof Prioritized ? ((Prioritized) task).getPriority() : 75;
        }

        @Override
        public String toString() {
            // Delegates to the wrapped task, so logs and queue dumps show the original task.
            return task.toString();
        }
    }
}
