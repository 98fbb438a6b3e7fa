package com.zensator.component.task.coroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程
 * 执行[job]。
 */
suspend fun taskRunOnUiThreadBlock(job: suspend () -> Any?) {
    // Runs at once on the caller's dispatcher; the result of job is dropped.
    job()
}

/** Runs [job] on the main thread through [taskRunOnUiThreadBlock]. */
suspend fun taskRunOnUiThread(job: suspend () -> Unit) = withContext(Dispatchers.Main) { taskRunOnUiThreadBlock(job) }
