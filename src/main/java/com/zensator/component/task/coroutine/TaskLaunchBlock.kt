package com.zensator.component.task.coroutine

import ext.AppContext.ActionRunner
import com.zensator.baselib.utils.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 协程
 * 延时[delayTime]后执行[job]，出现异常时记录日志。
 *
 * 该方法没有返回值。
 */
suspend fun taskLaunchBlock(delayTime: Long, job: suspend () -> Any?) {
    // Cancellation is rethrown, so the coroutine ends cancelled; other exceptions are logged.
    try {
        delay(delayTime)
        job()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ActionRunner.execute {
            LogUtils.e("taskLaunch:" + e.message)
        }
    }
}

/**
 * Starts [job] on the business dispatcher after [delayTime], through [taskLaunchBlock], from code
 * that is not itself in a coroutine.
 */
fun taskLaunch(delayTime: Long = 0, job: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(TaskDispatchers.businessDispatcher).launch {
        taskLaunchBlock(delayTime) { coroutineScope { job() } }
    }
