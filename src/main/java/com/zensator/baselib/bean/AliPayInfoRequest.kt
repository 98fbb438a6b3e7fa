/*
 * Data holder with one nullable integer money amount, compared by value.
 */
package com.zensator.baselib.bean

data class AliPayInfoRequest(
    val money: Int?
)
