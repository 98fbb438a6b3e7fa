package com.zensator.task.executor;

import java.util.concurrent.ThreadPoolExecutor;

public interface TaskExecutor {

    /**
     * 判断当前执行器是否空闲
     */
    boolean isAvailable();

    /**
     * The underlying pool; callers submit tasks to it and remove tasks from it directly.
     */
    ThreadPoolExecutor getExecutor();
}
