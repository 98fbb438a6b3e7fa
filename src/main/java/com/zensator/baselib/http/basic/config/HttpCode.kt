/*
 * Holds status codes: 401 for an expired login, negative codes for network, parameter and result
 * errors, and 1100 to 1102 for order outcomes.
 */
package com.zensator.baselib.http.basic.config

object HttpCode {

    /** 登录失效的状态码 */
    const val CODE_ACCOUNT_INVALID = 401

    /** 网络错误 */
    const val CODE_CONNECTION_FAILED = -5

    /** 参数错误 */
    const val CODE_PARAMETER_INVALID = -4

    /** 返回结果异常 */
    const val CODE_RESULT_INVALID = -7

    /** 系统拒绝 */
    const val CODE_ORDER_REFUSE_SYSTEM = 1100

    /** 已被其他人接单 */
    const val CODE_ORDER_ACCEPTED_OTHER = 1101

    /** 被用户拒绝 */
    const val CODE_ORDER_REFUSE_USER = 1102
}
