package com.zensator.component.task.coroutine

/**
 * 协程
 * 执行[job]。
 */
suspend fun taskRunOnUiThreadBlock(job: suspend () -> Any?) {
    // Runs at once on the caller's dispatcher; the result of job is dropped.
    job()
}
