package com.zensator.component.task.priority;

/**
 * {@link Runnable 可运行的} 可优先级对象的抽象 支持排序
 *
 */
public interface Prioritized {

    /**
     * 返回优先级
     *
     * @return
     */
    int getPriority();

}
