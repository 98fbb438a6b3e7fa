package com.zensator.component.task.coroutine

import action.ActionRunner
import com.zensator.baselib.utils.LogUtils
import kotlinx.coroutines.delay

/**
 * 协程
 * 延时[delayTime]后执行[job]，出现异常时记录日志。
 *
 * 该方法没有返回值。
 */
suspend fun taskLaunchBlock(delayTime: Long, job: suspend () -> Any?) {
    // Cancellation during delay is also an Exception, so it is logged, not rethrown.
    try {
        delay(delayTime)
        job()
    } catch (e: Exception) {
        ActionRunner.execute {
            LogUtils.e("taskLaunch:" + e.message)
        }
    }
}
