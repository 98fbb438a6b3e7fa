/*
 * Suspends for the given delay, then returns whatever the job returns.
 */
package com.zensator.component.task.coroutine

import kotlinx.coroutines.delay

/**
 * 协程
 * 延时[delayTime]后执行[job]；
 * 有返回值。
 */
suspend fun taskAsyncBlock(delayTime: Long, job: suspend () -> Any?): Any? {
    // A zero or negative delay resumes at once.
    delay(delayTime)
    return job()
}
