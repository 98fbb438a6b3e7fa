package com.zensator.component.task.set;

import com.zensator.task.executor.TaskExecutor;
import com.zensator.task.executor.TaskExecutors;

public enum SchedulerEnum {

    /**
     * UI has no executor, so getPolicy returns null for it; callers must handle that case.
     */
    UI(null), DOWNLOAD(TaskExecutors.getCachedTaskExecutor()), API(TaskExecutors.getFixedTaskExecutor()), BUSINESS(TaskExecutors.getSingleTaskExecutor()), SINGLE(TaskExecutors.getScheduledTaskExecutor());

    private TaskExecutor policy;

    private SchedulerEnum(TaskExecutor policy) {
        this.policy = policy;
    }

    public TaskExecutor getPolicy() {
        return policy;
    }

}
