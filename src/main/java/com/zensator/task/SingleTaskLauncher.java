package com.zensator.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zensator.common.base.BaseApplication;
import com.zensator.component.task.priority.PriorityUtils;
import com.zensator.task.executor.TaskExecutor;
import com.zensator.task.executor.TaskExecutors;

/**
 * Binding precedence is fragment, then activity, then context.
 */
public class SingleTaskLauncher {

    private SingleTask task;
    /**
     * Defaults to the application context, so prepare() throws only if that is null.
     */
    private Context    context           = BaseApplication.Companion.getAppContext();
    private Fragment   fragment;
    private FragmentActivity activity;
    /**
     * -1 means unset. In that case the priority comes from priorityLevel (default 3) through
     * PriorityUtils.levelToPriority.
     */
    private int        priority          = -1;
    private int        priorityLevel = 3;

    private SingleTaskLauncher(@NonNull SingleTask task, TaskExecutor executor) {
        this.task = task;
        task.setExecutor(executor);
    }

    public static void launch(@NonNull SingleTask task) {
        // launch always runs on the single-task executor.
        new SingleTaskLauncher(task, TaskExecutors.getSingleTaskExecutor()).start();
    }

    public SingleTask prepare() {
        if (fragment != null) {
            task.bindToFragment(fragment);
        } else if (activity != null) {
            task.bindToActivity(activity);
        } else if (context != null) {
            task.bindToContext(context);
        } else {
            throw new RuntimeException("fragment/activity/context all are null");
        }

        if (priority == -1) {
            task.setPriority(PriorityUtils.levelToPriority(priorityLevel));
        } else {
            task.setPriority(priority);
        }
        return task;
    }

    public void start() {
        prepare().start();
    }
}
