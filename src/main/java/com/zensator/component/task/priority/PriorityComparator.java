/*
 * Orders Runnables by their Prioritized value and treats any Runnable that is not Prioritized as
 * priority 75; two plain Runnables compare as equal.
 */
package com.zensator.component.task.priority;

import java.util.Comparator;

/**
 * {@link Prioritized} Runnable比较器
 */
public class PriorityComparator implements Comparator<Runnable> {

    private static volatile PriorityComparator INSTANCE;

    private PriorityComparator() {
    }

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
    public int compare(Runnable o1, Runnable o2) {

        // Example: a Prioritized task of 10 against a plain Runnable gives 10 - 75 = -65, so it
        // sorts first in ascending order; a task of 100 gives 25 and sorts after the plain one.
        int prior = 75;

        if (o1 instanceof Prioritized && o2 instanceof Prioritized) {
            return ((Prioritized) o1).getPriority() - ((Prioritized) o2).getPriority();
        } else if (o1 instanceof Prioritized) {
            return ((Prioritized) o1).getPriority() - prior;
        } else if (o2 instanceof Prioritized) {
            return prior - ((Prioritized) o2).getPriority();
        }
        return 0;
    }

}
