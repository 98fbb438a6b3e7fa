package com.zensator.baselib.bean

/**
 * 微信支付返回信息
 */
data class WechatPayInfo(
    val token: String?
)
