package com.zensator.component.task.coroutine

import com.zensator.task.executor.TaskExecutors.getBusinessExecutor
import com.zensator.task.executor.TaskExecutors.getDownloadExecutor
import com.zensator.task.executor.TaskExecutors.getNetworkExecutor
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 采用单独的线程池来生产协程调度器。
 */
object TaskDispatchers {

    /**
     * 业务专用线程池。
     */
    val businessDispatcher = getBusinessExecutor().asCoroutineDispatcher()

    /**
     * 网络请求专用线程池。
     */
    private val networkDispatcher = getNetworkExecutor().asCoroutineDispatcher()

    /**
     * 下载模块专用线程池
     */
    private val downloadDispatcher = getDownloadExecutor().asCoroutineDispatcher()

}
