/*
 * Suspends for the given delay, then runs the job and discards its result.
 */
package com.zensator.component.task.coroutine

import kotlinx.coroutines.delay

/**
 * 协程
 * 延时[delayTime]后执行[job]
 */
suspend fun taskBlockOnMainThreadBlock(delayTime: Long, job: suspend () -> Any?) {
    delay(delayTime)
    // The job runs in the caller's context, because nothing here switches dispatcher.
    job()
}
