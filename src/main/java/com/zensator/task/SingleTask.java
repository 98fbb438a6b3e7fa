package com.zensator.task;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zensator.baselib.utils.LogUtils;
import com.zensator.component.task.lifecycle.LifecycleListener;
import com.zensator.component.task.lifecycle.LifecycleRegistry;
import com.zensator.component.task.lifecycle.LifecycleRegistryProvider;
import com.zensator.component.task.priority.PriorityUtils;
import com.zensator.task.executor.NamedRunnable;
import com.zensator.task.executor.TaskExecutor;
import com.zensator.task.executor.TaskExecutors;

/**
 * A one-shot task driven by TaskState. One of the bindTo* methods must be called before start(),
 * because start() and the terminal paths use lifecycle.
 */
public abstract class SingleTask<T> {
    private LifecycleRegistry lifecycle;

    private TaskExecutor executor;
    private long                    startTime;
    private TaskState               state;
    private NamedRunnable           task;
    private UiTaskCallback<T>       callback;

    private String taskName;

    private LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public synchronized void onStart() {

        }

        @Override
        public void onStop() {
            // Tasks with priority below 25 ignore onStop and keep running or stay queued.
            if (task.getPriority() < 25) {
                return;
            }

            // Runs first so that a still-queued task is pulled from the pool. It returns true only
            // if the task was removed before it ran.
            boolean removed = unschedule();

            // 已开始则请求停止，否则直接置为停止状态
            if (state.isStarted()) {
                state.requestStop(TaskState.STOPPED_SYSTEM_NEW_STATE);
            } else {
                state.tryUpdate(TaskState.Stop_By_System);
            }

            // The callback hears about the stop only if the task was removed from the queue. A
            // running task reports its stop through notifyStop after doWork returns.
            if (removed) {
                LogUtils.d("AbsSingleTask",
                    "onStop by LifecycleListener : " + task.toString());
            }
            if (removed && callback != null) {
                callback.onStop();
            }
        }

        @Override
        public void onDestroy() {
            if (callback != null) {
                callback.release();
            }
        }
    };

    /**
     * @param taskName 注意，一个Task 只能执行一次。
     */
    public SingleTask(String taskName) {
        this.taskName = taskName;
        this.state = new TaskState();
        createTask();
    }

    /**
     * Nothing calls it: a fresh UiTaskCallback has no listener, so its onError would rethrow on
     * the main thread.
     */
    private void ensureCallback() {
        if (callback == null) {
            callback = new UiTaskCallback<>();
        }
    }

    private void createTask() {
        task = new NamedRunnable(taskName) {
            @Override
            public void execute() {
                runTask();
            }
        };
    }

    /**
     * If the Started transition fails, for example after a stop while queued, doWork is skipped.
     * Success always reports a null result.
     */
    private void runTask() {
        //task刚被执行到
        try {
            if (state.tryUpdate(TaskState.Started)) {
                notifyStart();
                // --- start to work ---
                doWork();
                if (isStopRequested()) {
                    notifyStop();
                } else {
                    onSuccess(null);
                }
            }
        } catch (Throwable ex) {

            // Catches any Throwable from doWork; the message may be null.
            onFailure(ex.getMessage(), ex);
        } finally {
            // Succeeds only if the state is still Started. After onSuccess, onFailure or a stop it
            // does nothing.
            state.tryUpdate(TaskState.Finish);
            // startTime is set in schedule, so this includes time spent waiting in the queue.
            long useTime = System.currentTimeMillis() - startTime;
            LogUtils.d("AbsSingleTask",
                "run exit [" + taskName + "] use time : [" + useTime + "]");
        }
    }

    private void notifyStart() {
        if (!state.isStarted()) {
            LogUtils.d("AbsSingleTask", "postStart failed. curState is not started.");
            return;
        }
        if (callback == null) {
            return;
        }
        callback.onStart();
    }

    private void notifyStop() {
        // Returns false when a reschedule arrived during the stop. The state is then reset to INIT
        // and no onStop is sent.
        if (state.finishRequestStop()) {
            if (callback != null) {
                callback.onStop();
            }
            unschedule();
        }
    }

    protected abstract void doWork();

    /**
     * True while a stop request is pending, not during normal work.
     */
    protected boolean isStopRequested() {
        return state.isStopRequested();
    }

    protected void onFailure(String message, Throwable ex) {
        // Error is accepted only from Ready or Started. The lifecycle listener is removed only on
        // that transition. Without a callback the failure is logged.
        if (state.tryUpdate(TaskState.Error)) {
            if (callback != null) {
                callback.onError(message, ex);
            } else {
                LogUtils.e("AbsSingleTask", "task [" + taskName + "] failed: " + message, ex);
            }
            lifecycle.removeListener(lifecycleListener);
        }
        // Runs even if the transition was refused. Removing a task that is not queued just returns
        // false.
        unschedule();
    }

    protected void onSuccess(@Nullable T result) {
        if (state.tryUpdate(TaskState.Finish)) {
            if (callback != null) {
                callback.onSuccess(result);
            }
            lifecycle.removeListener(lifecycleListener);
        }
        unschedule();
    }

    /**
     * Synchronized with unschedule on this instance. Ready is allowed only from INIT or a stopped
     * state, so a finished or failed task is rejected while a stopped one can run again.
     */
    private synchronized void schedule() {
        startTime = System.currentTimeMillis();

        LogUtils.d("AbsSingleTask", "schedule " + taskName);

        if (state.tryUpdate(TaskState.Ready)) {
            // Falls back to the shared single-task executor if none was set.
            if (executor == null) {
                executor = TaskExecutors.getSingleTaskExecutor();
            }

            executor.getExecutor().execute(task);
        } else {
            LogUtils.e("AbsSingleTask",
                "schedule error : The task can only executed once!!!");
        }
    }

    private synchronized boolean unschedule() {
        if (executor == null){
            return false;
        }

        LogUtils.d("AbsSingleTask", "unSchedule " + taskName);
        return executor.getExecutor().remove(task);
    }

    /**
     * The listener is registered before queueing, so a stop that arrives right away is seen.
     */
    public void start() {
        lifecycle.addListener(lifecycleListener);
        schedule();
    }

    public void setPriority(int p) {
        task.setPriority(PriorityUtils.normalize(p));
    }

    public void setExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * Each bindTo* call replaces the previous lifecycle; the last one before start() wins.
     */
    public void bindToContext(Context context) {
        this.lifecycle = LifecycleRegistryProvider.getInstance().getImmediateRegistry(context);
    }

    public void bindToFragment(Fragment fragment) {
        this.lifecycle = LifecycleRegistryProvider.getInstance().getFragmentRegistry(fragment);
    }

    public void bindToActivity(FragmentActivity fragmentActivity) {
        this.lifecycle = LifecycleRegistryProvider.getInstance()
            .getActivityRegistry(fragmentActivity);
    }

}
