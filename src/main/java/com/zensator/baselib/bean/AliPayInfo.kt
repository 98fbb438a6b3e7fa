/*
 * Data holder with one nullable body string, compared by value.
 */
package com.zensator.baselib.bean

data class AliPayInfo(
    val body: String?
)
