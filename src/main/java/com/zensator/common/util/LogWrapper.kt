/*
 * Logging facade whose companion calls forward to Debug: info and log go to Debug.debug, while
 * debug and both error forms go to Debug.error.
 */
package com.zensator.common.util

/**
 * 描述：日志包装类
 */
class LogWrapper {
    companion object Logger {
        /**
         * info级别日志
         */
        fun info(tag: String?, msg: String?) {
            Debug.debug(tag, msg)
        }

        /**
         * debug级别日志
         */
        fun debug(tag: String?, msg: String?) {
            Debug.error(tag, msg)
        }

        fun error(tag: String?, throwable: Throwable?) {
            Debug.error(tag, throwable)
        }

        fun log(tag: String?, msg: String?) = info(tag, msg)
    }
}
