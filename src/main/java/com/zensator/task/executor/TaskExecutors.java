package com.zensator.task.executor;

import com.zensator.task.executor2.DownloaderPolicy;
import com.zensator.task.executor2.NetWorkPolicy;
import com.zensator.task.executor2.SingleThreadPolicy;
import com.zensator.task.executor2.ThreadPoolPolicy;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class TaskExecutors {
    private static TaskExecutor singleExecutor;
    private static volatile TaskExecutor cachedExecutor;
    private static TaskExecutor fixedExecutor;
    private static TaskExecutor scheduledExecutor;
    /**
     * Note the mapping: getSingleTaskExecutor builds a ThreadPoolPolicy, while SingleThreadPolicy
     * backs getScheduledTaskExecutor.
     */
    public static Executor getBusinessExecutor() {
        return getSingleExecutor();
    }

    public static ExecutorService getNetworkExecutor() {
        return getFixedExecutorService();
    }

    public static ExecutorService getDownloadExecutor() {
        return getCachedExecutorService();
    }

    public static Executor getSingleExecutor() {
        return getSingleTaskExecutor().getExecutor();
    }

    /**
     * Built lazily on first use. All four getters lock on TaskExecutors.class.
     */
    public static TaskExecutor getSingleTaskExecutor() {
        if (singleExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (singleExecutor == null) {
                    singleExecutor = new ThreadPoolPolicy();
                }
            }
        }

        return singleExecutor;
    }


    public static ExecutorService getCachedExecutorService() {
        return getCachedTaskExecutor().getExecutor();
    }

    public static TaskExecutor getCachedTaskExecutor() {
        if (cachedExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (cachedExecutor == null) {
                    cachedExecutor = new DownloaderPolicy();
                }
            }
        }
        return cachedExecutor;
    }


    public static ExecutorService getFixedExecutorService() {
        return getFixedTaskExecutor().getExecutor();
    }

    public static TaskExecutor getFixedTaskExecutor() {
        if (fixedExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (fixedExecutor == null) {
                    fixedExecutor = new NetWorkPolicy();
                }
            }
        }
        return fixedExecutor;
    }

    /**
     * Checks single, then cached, then fixed, and returns the first that is available. If none is
     * available it still returns fixed, so the result is never null. Each check creates its
     * executor if needed.
     */
    public static TaskExecutor selectAvailableExecutor() {

        if (getSingleTaskExecutor().isAvailable()) {
            return getSingleTaskExecutor();
        }

        if (getCachedTaskExecutor().isAvailable()) {
            return getCachedTaskExecutor();
        }

        if (getFixedTaskExecutor().isAvailable()) {
            return getFixedTaskExecutor();
        }

        return getFixedTaskExecutor();
    }

    /**
     * Never chosen by selectAvailableExecutor; callers must request it explicitly.
     */
    public static TaskExecutor getScheduledTaskExecutor() {
        if (scheduledExecutor == null) {
            synchronized (TaskExecutors.class) {
                if (scheduledExecutor == null) {
                    scheduledExecutor = new SingleThreadPolicy();
                }
            }
        }
        return scheduledExecutor;
    }
}
