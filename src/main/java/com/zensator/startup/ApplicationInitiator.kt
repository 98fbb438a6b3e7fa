/*
 * Holds a list of startup jobs, by default only AppBaseJob, and runs them in insertion order
 * inside one coroutine launched on the base class's viewModel. A job that throws is logged and
 * counted as successful, so the remaining jobs still run. In debug mode each successful job's
 * duration goes to onJobTimed, which does nothing here.
 */
package com.zensator.startup

import android.app.Application
import com.zensator.common.util.LogWrapper

class ApplicationInitiator(application: Application) :
    BaseInitiator(name = "application", application) {

    private val jobs: MutableList<InitJob> = mutableListOf()

    init {
        // Default jobs are registered during construction, before start can be called.
        registerDefaultJobs()
    }

    /**
     * Returns the live list, so callers can add or remove jobs before start.
     */
    fun getJobs(): MutableList<InitJob> {
        return jobs
    }

    /**
     * 添加初始任务列表
     */
    open fun addJob(job: AbstractJob) {
        jobs.add(job)
    }

    open fun launchJobs(isDebugEnabled: Boolean, processName: String) {
        viewModel.launch({
            getJobs().forEach {
                // For AppBaseJob the tag is "bg.appBase".
                val tag = "bg.${it.name()}"
                val startTime = System.currentTimeMillis()
                //运行job
                val result = try {
                    it.runJob(isDebugEnabled, processName)
                } catch (ex: Throwable) {
                    LogWrapper
                        .error(BaseInitiator::class.java.getSimpleName(), ex)
                    //保证不因为某一个任务失败而终止后续任务
                    true
                }
                // A job that returns false is not timed, even in debug mode.
                if (isDebugEnabled && result) {
                    val elapsed = System.currentTimeMillis() - startTime
                    onJobTimed(tag, elapsed)
                }
            }
        })
    }

    /**
     * 在当前进程启动初始任务
     */
    fun start(isDebugEnabled: Boolean, currentProcess: String) {
        // Only forwards to launchJobs, so a second call runs every job again.
        launchJobs(isDebugEnabled, currentProcess)
    }

    /**
     * 注册默认的初始任务列表
     */
    open fun registerDefaultJobs() {

        addJob(AppBaseJob(application))

    }

    /**
     * 统计启动任务耗时信息
     * @param tag 启动任务tag
     * @param elapsed 耗时（ms）
     */
    open fun onJobTimed(tag: String, elapsed: Long) {
        //do nothing
    }
}
