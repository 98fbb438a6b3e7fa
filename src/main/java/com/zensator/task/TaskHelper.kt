/*
 * Runs a lambda either as a named SingleTask through SingleTaskLauncher or by passing it to
 * NetworkUtils.post.
 */
package com.zensator.task

import com.zensator.task.NetworkUtils

object TaskHelper {

fun postNamedTask(name: String, task: () -> Unit) {
    SingleTaskLauncher.launch(object : SingleTask<Any>(name) {
        override fun doWork() {
            task.invoke()
        }
    })
}

fun runOnMainThread(task: () -> Unit) {
    NetworkUtils.post { task.invoke() }
}
}
