package com.zensator.startup

interface InitJob {

    /**
     * Used by the initiator to build the timing tag "bg.<name>".
     */
    fun name(): String

    /**
     * 运行job的具体逻辑
     * @param isDebugEnabled 用于展示调试信息
     * @param processName 当前的进程，可用于区分主进程
     */
    fun runJob(isDebugEnabled: Boolean, processName: String): Boolean
}
