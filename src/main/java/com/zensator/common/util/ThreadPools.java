/*
 * Eager process-wide singleton that creates seven executors when the class loads: one cached pool,
 * four single-thread executors (one of them for logging) and two fixed pools of four threads. Only
 * the cached and log executors can be obtained through getters.
 */
package com.zensator.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    /**
     * Built during class initialization, so getInstance needs no locking.
     */
    private static final ThreadPools INSTANCE = new ThreadPools();
    private ExecutorService cachedExecutor;
    private ExecutorService singleExecutor;
    private ExecutorService fixedExecutor;
    private ExecutorService secondFixedExecutor;
    private ExecutorService thirdSingleExecutor;
    private ExecutorService fourthSingleExecutor;
    private ExecutorService logExecutor;

    /**
     * 初始化线程池
     */
    private ThreadPools() {
        // Creates threads on demand and reuses idle ones, with no upper bound on the thread count.
        cachedExecutor = Executors.newCachedThreadPool();
        singleExecutor = Executors.newSingleThreadExecutor();
        fixedExecutor = Executors.newFixedThreadPool(4);
        secondFixedExecutor = Executors.newFixedThreadPool(4);
        thirdSingleExecutor = Executors.newSingleThreadExecutor();
        fourthSingleExecutor = Executors.newSingleThreadExecutor();
        // A single thread, so log tasks run one at a time in the order they were submitted.
        logExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 获取唯一实例
     */

    public static ThreadPools getInstance() {
        return INSTANCE;
    }

    /**
     * 无限制线程池
     * @return 完成任务的线程池可以被复用
     */
    public ExecutorService getCachedExecutor() {
        return cachedExecutor;
    }

    /**
     * @return Log
     */
    public ExecutorService getLogExecutor() {
        return logExecutor;
    }
}
