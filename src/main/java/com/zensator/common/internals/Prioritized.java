/*
 * Lets a task report an integer priority that PriorityComparator orders by.
 */
package com.zensator.common.internals;

/**
 * 可赋予优先级
 */

public interface Prioritized {

    int getPriority();
}
