/*
 * Each factory made by named() keeps its own counter, so threads are numbered per factory from 1,
 * e.g. the first two network threads are "[network]-1" and "[network]-2". trace() logs at verbose
 * level with the calling thread's name, which shows which policy ran the task.
 */
package com.zensator.task.executor2;

import androidx.annotation.NonNull;

import com.zensator.baselib.utils.LogUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务追踪: logs each named task as it starts, and makes the thread factories of the executor
 * policies, whose threads carry the policy's name.
 */
public class TaskTracer {

    public static void trace(String name) {
        LogUtils.v("TaskTracer", "run [" + name + "] on " + Thread.currentThread().getName());
    }

    private static ThreadFactory named(final String prefix) {
        // An AtomicInteger, because an executor may create threads from several threads at once.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, prefix + count.incrementAndGet());
            }
        };
    }

    public static ThreadFactory createDefaultFactory() {
        return named("[default]-");
    }

    public static ThreadFactory createDownloaderFactory() {
        return named("[download]-");
    }

    public static ThreadFactory createNetWorkFactory() {
        return named("[network]-");
    }

    public static ThreadFactory createSingleFactory() {
        return named("[single]-");
    }
}
