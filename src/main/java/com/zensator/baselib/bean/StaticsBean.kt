package com.zensator.baselib.bean

/**
 * 统计数据
 */
data class StaticsBean(
    val orderSerialNumber: String?,
    val incomeSerialNumber: String?,
    val finishNumber: Int?,
    val cancelNumber: Int?,
    val recommendNumber: Int?,
    val inviteReward: Float?
) : BaseBean()
