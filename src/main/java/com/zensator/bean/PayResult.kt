package com.zensator.bean

/**
 * The answer of the Alipay SDK's PayTask.payV2, read from its result map; "9000" in resultStatus
 * means paid.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
}
