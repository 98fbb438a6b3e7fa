/*
 * Orders Runnables by their Prioritized value, and gives any Runnable that does not implement
 * Prioritized the value 75. A PriorityBlockingQueue hands out its least element first, so lower
 * numbers run earlier. For example, priority 10 against a plain Runnable gives 10 - 75 = -65, so
 * the priority-10 task comes first. Two plain Runnables compare equal.
 */
package com.zensator.common.internals;

import java.util.Comparator;

/**
 * 优先级比较器
 * 未实现 Prioritized 的任务按优先级 75 比较
 */

public class PriorityComparator implements Comparator<Runnable> {

    private static volatile PriorityComparator INSTANCE;

    private PriorityComparator() {

    }

    /**
     * Lazy singleton using double-checked locking on the volatile INSTANCE.
     */
    public static PriorityComparator getInstance() {
        if (INSTANCE == null) {
            synchronized (PriorityComparator.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PriorityComparator();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public int compare(Runnable l, Runnable r) {
        boolean isLeftPrioritized = l instanceof Prioritized;
        boolean isRightPrioritized = r instanceof Prioritized;
        if (isLeftPrioritized && isRightPrioritized) {
            return ((Prioritized) l).getPriority() - ((Prioritized) r).getPriority();
        } else if (isLeftPrioritized) {
            return ((Prioritized) l).getPriority() - 75;
        } else if (isRightPrioritized) {
            return 75 - ((Prioritized) r).getPriority();
        } else {
            return 0;
        }
    }
}
