package com.zensator.common.util

import ext.AppContext.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

object CommonUtils {

/**
 * 四舍五入（保留n位小数）
 */
fun roundDecimal(d: Double, scale: Int): BigDecimal {
    // BigDecimal.valueOf(d) takes the double's decimal form, so 2.675 at scale 2 gives 2.68.
    return BigDecimal.valueOf(d).setScale(scale, BigDecimal.ROUND_HALF_UP)
}

fun postEvent(event: Any) {
    // Uses the process-wide default EventBus instance.
    EventBus.getDefault().post(event)
}

/**
 * 打印信息 Toast
 */
fun showToast(text: String) {
    ToastUtils.showToast(text)
}
}
