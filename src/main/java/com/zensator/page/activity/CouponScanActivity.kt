package com.zensator.page.activity

import android.app.Activity
import android.content.Intent
import com.google.zxing.Result
import com.king.zxing.CaptureActivity

class CouponScanActivity : CaptureActivity() {

    /**
     * Stores the scanned text under "data", null without a result, before the superclass handles
     * the scan.
     */
    override fun c(result: Result?): Boolean {
        val intent = Intent()
        intent.putExtra("data", result?.text)
        setResult(Activity.RESULT_OK, intent)
        return super.c(result)
    }
}
