/*
 * A priority queue that can refuse new elements once it holds a set number of them. When offer
 * refuses, a ThreadPoolExecutor adds a thread or rejects the task instead of queueing it.
 */
package com.zensator.common.internals;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 有限大小优先队列
 */

public class LimitedPriorityBlockingQueue<E> extends PriorityBlockingQueue<E> {

    private static final int CAPACITY_INVALID = -1;
    private static final int DEFAULT_INITIAL_CAPACITY = 11;

    /**
     * CAPACITY_INVALID means no limit; only the one-argument constructor leaves it that way.
     */
    private int maxCapacity = CAPACITY_INVALID;

    /**
     * 有限大小优先队列 包含最优任务
     *
     * @param comparator 优先级比较起
     */
    public LimitedPriorityBlockingQueue(Comparator<? super E> comparator) {
        super(DEFAULT_INITIAL_CAPACITY, comparator);
    }

    /**
     * 有限大小优先队列 最优任务可能无法获取
     *
     * @param maxCapacity 最大容量
     * @param comparator  优先级比较起
     * @throws IllegalArgumentException 最大容量<1时抛出
     */
    public LimitedPriorityBlockingQueue(int maxCapacity, Comparator<? super E> comparator) {
        super(DEFAULT_INITIAL_CAPACITY, comparator);
        if (maxCapacity < 1)
            throw new IllegalArgumentException();
        this.maxCapacity = maxCapacity;
    }

    @Override
    public boolean offer(E o) {
        // With maxCapacity 10, the eleventh offer returns false without inserting.
        // PriorityBlockingQueue's add and put go through offer, so they are bounded too.
        return (maxCapacity == CAPACITY_INVALID || size() < maxCapacity) && super.offer(o);
    }

}
