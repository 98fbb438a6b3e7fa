package com.zensator.task;

import com.zensator.baselib.utils.LogUtils;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * curState is the lifecycle state. reqState is a pending request: INIT for none, 31 or 32 for a
 * stop, 30 for a reschedule during a stop. Normal flow: INIT→Ready→Started→Finish/Error.
 * Ready/Started→Stop_*, and Stop_* or INIT→Ready again.
 */
public class TaskState {
    public static final int INIT    = 1;
    public static final int Ready   = 21;
    public static final int Started = 22;
    public static final int Finish  = 23;
    public static final int Error   = 24;

    public static final int Stop_By_User = 11;
    public static final int Stop_By_System = 12;

    private static final int EXECUTING_NEW_STATE        = 30;
    private static final int STOPPED_USER_NEW_STATE     = 31;
    public static final int STOPPED_SYSTEM_NEW_STATE    = 32;

    private volatile int reqState;
    private volatile int curState;
    private ReadWriteLock lock;

    public TaskState() {
        this.lock = new ReentrantReadWriteLock();
        this.curState = INIT;
        this.reqState = INIT;
    }

    /**
     * True only between requestStop and finishRequestStop.
     */
    public boolean isStopRequested() {
        lock.readLock().lock();
        try {
            return reqState == STOPPED_USER_NEW_STATE
                || reqState == STOPPED_SYSTEM_NEW_STATE;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isStarted() {
        lock.readLock().lock();
        try {
            return curState == Started;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 请求停止。
     *
     * @param state STOPPED_USER_NEW_STATE 或 STOPPED_SYSTEM_NEW_STATE
     */
    public boolean requestStop(int state) {
        lock.writeLock().lock();
        try {
            // Accepts only stop codes and only while Ready or Started. Otherwise it returns false
            // and leaves reqState as it was.
            if ((state == STOPPED_SYSTEM_NEW_STATE || state == STOPPED_USER_NEW_STATE) && //将要变成stop状态
                (curState == Ready || curState == Started)) { //且当前正在运行
                LogUtils.d("TaskState", "request reqState[" + reqState + "]");
                reqState = state;
                return true;
            } else { //别的状态的stop，不处理。
                return false;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * stop处理结束。由子线程调用。
     */
    public boolean finishRequestStop() {
        lock.writeLock().lock();
        try {
            LogUtils.d("TaskState",
                "requestStopEnd reqState:" + reqState + " , curState:" + curState);
            // A reschedule came in during the stop. Both fields reset to INIT and false tells the
            // caller to skip onStop.
            if (reqState == EXECUTING_NEW_STATE) {
                reqState = INIT;
                curState = INIT;
                LogUtils.d("TaskState",
                    "requestStopEnd reqState[" + reqState + "] curState[" + curState + "]");
                return false;
            }
            // With no pending request, curState stays as it is but the method still returns true.
            if (reqState == STOPPED_SYSTEM_NEW_STATE) {
                curState = Stop_By_System;
            } else if (reqState == STOPPED_USER_NEW_STATE) {
                curState = Stop_By_User;
            }
            reqState = INIT;
            LogUtils.d("TaskState",
                "requestStopEnd reqState[" + reqState + "] curState[" + curState + "]");
            return true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean tryUpdate(int state) {
        lock.writeLock().lock();
        LogUtils.d("TaskState", "tryUpdate state: " + state + ", curState: " + curState);
        try {
            // A Ready request during a pending stop becomes the reschedule marker and is refused.
            // For example, reqState 32 while Started plus schedule() gives reqState 30;
            // finishRequestStop then resets both fields to INIT.
            if (state == Ready && reqState != INIT) {
                reqState = EXECUTING_NEW_STATE;
                LogUtils.d("TaskState",
                    "tryUpdate failed.(new state is READY) reqState[" + reqState + "]");
                return false;
            } else if (state == Ready
                && curState != Stop_By_User
                && curState != Stop_By_System
                && curState != INIT) {
                //Ready状态只能由初始状态、主动停止、被动停止的三种状态变化  而来
                LogUtils.d("TaskState", "tryUpdate failed.(new state is READY)");
                return false;
            } else if (state == Started && curState != Ready) {
                //Started状态只能由准备状态变化而来
                LogUtils.d("TaskState", "tryUpdate failed.(new state is STARTED)");
                return false;
            } else if (state == Finish && curState != Started) {
                //Finish状态只能由执行状态变化而来
                LogUtils.d("TaskState", "tryUpdate failed.(new state is FINISH)");
                return false;
            } else if (state == Error && (curState != Ready && curState != Started)) {
                //error状态只能由如下状态而来：准备、执行
                LogUtils.d("TaskState", "tryUpdate failed.(new state is ERROR)");
                return false;
            } else if ((state == Stop_By_System || state == Stop_By_User)
                && (curState != Ready && curState != Started)) {
                //stopped状态只能由如下状态而来：准备、执行
                LogUtils.d("TaskState", "tryUpdate failed.(new state is STOPPED)");
                return false;
            }

            // Entering a stopped state clears any pending request, so a later Ready is not
            // blocked.
            if (state == Stop_By_System || state == Stop_By_User) {
                reqState = INIT;
                LogUtils.d("TaskState", "tryUpdate reqState[INIT]");
            }

            // Values not checked above, such as INIT, are accepted from any state.
            curState = state;
            LogUtils.d("TaskState", "tryUpdate curState [" + curState + "]");
            return true;
        } finally {
            lock.writeLock().unlock();
        }
    }
}
