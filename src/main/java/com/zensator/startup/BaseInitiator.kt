package com.zensator.startup

import android.app.Application
import com.zensator.common.base.BaseViewModel

/**
 * 基础组件，用于控制当前进程的启动状态和存储启动后的上下文信息
 *
 * @property application [Application] 对象
 */
abstract class BaseInitiator constructor(private val name: String, val application: Application) {

    /**
     * 初始任务列表
     *
     */
    private val jobs: MutableList<InitJob> = mutableListOf()

    //用于启动协程的ViewModel
    val viewModel: BaseViewModel = BaseViewModel()
}
