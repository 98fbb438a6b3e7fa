package com.zensator.component.task.priority;

/**
 * 优先级工具: priorities run from 0 (first) to 100; a level counts in steps of 25, so the default
 * level 3 gives 75, the priority of a plain Runnable.
 */
public class PriorityUtils {

    public static int normalize(int priority) {
        return Math.max(0, Math.min(100, priority));
    }

    public static int levelToPriority(int level) {
        return normalize(level * 25);
    }
}
