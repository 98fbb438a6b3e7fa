/*
 * Turns a count of seconds into an HH:MM:SS string, padding each field below 10 with a leading
 * zero.
 */
package com.zensator.common.util

object TimeFormatter {
    /**
     * 时间格式化
     */
    fun formatDuration(duration: Int): String {
        var hours = 0
        var minutes = 0
        var second = 0
        // For example, 3725 takes this branch: hours 1, remainder 125 gives minutes 2 and seconds
        // 5, so the result is 01:02:05.
        if (duration >= 3600) {
            hours = duration / 3600              //小时
            second = duration % 3600             //剩余的秒数
            if (second != 0) {
                if (second >= 60) {
                    minutes = second / 60         //分钟
                    second %= 60                 //剩余秒数
                    if (second == 0) second = 0
                } else
                    minutes = 0
            } else
                second = 0
        } else {
            // Under an hour, 125 gives minutes 2 and seconds 5, so the result is 00:02:05.
            minutes = duration / 60              //分钟
            second = duration % 60               //剩余秒数
            if (second == 0) second = 0
        }

        val timeBuffer = StringBuilder()
        // Hours have no cap, so 360000 prints 100:00:00.
        timeBuffer.append(if (hours < 10) "0$hours" else hours).append(':')
        timeBuffer.append(if (minutes < 10) "0$minutes" else minutes).append(':')
        timeBuffer.append(if (second < 10) "0$second" else second)

        return timeBuffer.toString()
    }
}
