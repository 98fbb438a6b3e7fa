/*
 * Pairs each failure category with a numeric code and a Chinese message; ExceptionHandle maps
 * caught exceptions onto these entries, and the codes skip 1005.
 */
package com.zensator.baselib.http.basic.exception

enum class ERROR(val key: Int, val value: String) {
    /**
     * 未知错误
     */
    UNKNOWN(1000, "未知错误"),

    /**
     * 解析错误
     */
    PARSE_ERROR(1001, "解析错误"),

    /**
     * 网络错误
     */
    NETWORD_ERROR(1002, "网络错误"),

    /**
     * 协议出错
     */
    HTTP_ERROR(1003, "协议出错"),

    /**
     * 证书出错
     */
    SSL_ERROR(1004, "证书出错"),

    /**
     * 连接超时
     */
    TIMEOUT_ERROR(1006, "连接超时")
}
