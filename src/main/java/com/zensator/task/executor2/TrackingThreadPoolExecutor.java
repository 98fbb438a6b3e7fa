/*
 * Extends ThreadPoolExecutor so a queued task can be removed by the Runnable the caller submitted,
 * even though the queue holds wrappers. execute wraps each task in a TrackedTask and maps the
 * original to the wrapper, and remove looks the wrapper up to take it off the queue. When a
 * wrapper starts, it drops its mapping and records the original as running for the length of its
 * run. It also passes the task's priority on to the priority queue.
 */
package com.zensator.task.executor2;

import androidx.annotation.NonNull;

import com.zensator.component.task.priority.Prioritized;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackingThreadPoolExecutor  extends ThreadPoolExecutor {

    public TrackingThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                      long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue,
                                      ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory, handler);
    }

    /**
     * 运行中的队列任务
     */
    private List<Runnable> runningTasks;

    /**
     * 原始任务到包装任务的映射，用于从队列中移除
     */
    private ConcurrentHashMap<Runnable, TrackedTask> trackedTasks = new ConcurrentHashMap<Runnable,TrackedTask>(32);

    {
        runningTasks = Collections.synchronizedList(new ArrayList<Runnable>());
    }

    @Override
    public void execute(Runnable command) {
        // A null task is dropped silently instead of raising the NullPointerException that
        // ThreadPoolExecutor.execute would throw.
        if(command == null){
            return;
        }
        TrackedTask task= new TrackedTask(command);
        // The mapping is made before the task is handed on, so a worker that starts it at once
        // finds the entry and clears it.
        trackedTasks.put(command, task);
        super.execute(task);
    }

    @Override
    public boolean remove(Runnable runnable) {
        TrackedTask trackedTask = trackedTasks.get(runnable);
        boolean result = false;
        if(trackedTask != null){
            result = super.remove(trackedTask);
            // The mapping stays when the wrapper is not in the queue, for example because it has
            // already started; run clears it then.
            if(result){
                trackedTasks.remove(runnable);
            }
        }
        return result;
    }
    public final class TrackedTask implements Runnable, Prioritized {
        private Runnable runnable;
        private TrackedTask(@NonNull Runnable runnable){
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Clearing the mapping first makes remove return false for a started task and keeps
            // finished tasks out of the map.
            trackedTasks.remove(runnable);
            runningTasks.add(runnable);
            try {
                runnable.run();
            }catch (Throwable thr){
            }
            runningTasks.remove(runnable);
        }

        /**
         * The priority queue compares the wrappers, so each carries its task's priority; a plain
         * task counts as 75, as PriorityComparator counts it.
         */
        @Override
        public int getPriority() {
            return runnable instanceof Prioritized ? ((Prioritized) runnable).getPriority() : 75;
        }

        @Override
        public String toString() {
            // Delegates so logs and queue dumps show the original task, not the wrapper.
            return runnable.toString();
        }
    }
}
