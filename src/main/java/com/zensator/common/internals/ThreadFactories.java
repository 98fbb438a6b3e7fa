/*
 * Builds the thread factory for the shared pool. Every thread it makes joins one thread group, is
 * non-daemon, runs at priority 4, and carries the same name.
 */
package com.zensator.common.internals;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * 线程工厂
 */

public class ThreadFactories {

    private static class NamedThreadFactory implements ThreadFactory {

        NamedThreadFactory(@NonNull String namePrefix, int priority) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group if one is installed, otherwise the group of
            // the thread that builds the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        private final ThreadGroup group;
        private final String namePrefix;
        private final int priority;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Every thread gets exactly namePrefix as its name, with no counter. A stack size of 0
            // asks for the platform default.
            Thread t = new Thread(group, r, namePrefix, 0);
            // Forces non-daemon threads even if the creating thread was a daemon.
            if (t.isDaemon()) t.setDaemon(false);
            // Priority 4 is one below Thread.NORM_PRIORITY.
            t.setPriority(priority);
            return t;
        }
    }

    public static ThreadFactory createThreadFactory() {
        return new NamedThreadFactory("[bus]-", 4);
    }
}
