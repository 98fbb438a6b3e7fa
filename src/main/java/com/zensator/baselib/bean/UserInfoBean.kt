/*
 * Holds only a nullable token, which defaults to null, beside a set of status constants in the
 * companion.
 */
package com.zensator.baselib.bean

/**
 * 用户信息
 */
data class UserInfoBean(
    val token: String? = null
) : BaseBean() {
    companion object {

        /**
         * The status codes run from 0 to 9, and each has its own Int value.
         */
        const val STATUS_NONE = 0
        const val STATUS_SEND_ORDER = 1
        const val STATUS_ORDERED = 2
        const val STATUS_GO_START = 3
        const val STATUS_WAIT = 4
        const val STATUS_WAIT2 = 5
        const val STATUS_GO_TARGET = 6
        const val STATUS_ENDING = 7
        const val STATUS_OFFLINE = 8
        const val STATUS_FREE = 9
    }
}
