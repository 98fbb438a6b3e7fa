package com.zensator.task.executor;

import android.util.Log;

import com.zensator.baselib.utils.LogUtils;
import com.zensator.component.task.priority.PriorityUtils;
import com.zensator.component.task.priority.Prioritized;
import com.zensator.task.executor2.TaskTracer;

public abstract class NamedRunnable implements Runnable, Prioritized {
    private String name;
    /**
     * This default is stored as is; only setPriority passes values through normalize.
     */
    private int    priority = 75;

    public NamedRunnable(String name) {
        this.name = name;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = PriorityUtils.normalize(priority);
    }

    public abstract void execute();

    /**
     * Final so that tracing, error logging and timing wrap every task; subclasses supply execute
     * instead.
     */
    @Override
    public final void run() {
        long time = System.currentTimeMillis();

        try {
            TaskTracer.trace(this.name);
            this.execute();
        } catch (Exception e) {
            LogUtils.e("_fatal_",
                "doInBackground: [" + name + "]" + Log.getStackTraceString(e));
        } finally {
            LogUtils.d("AbsNamedRunnable",
                "execute the [" + name + "] use time -> [" + (System.currentTimeMillis() - time)
                    + "ms]");
        }

    }

    @Override
    public String toString() {
        return getName();
    }
}
