package com.zensator.page.activity

import android.app.Activity
import android.content.Intent
import com.google.zxing.Result
import com.king.zxing.CaptureActivity

class CouponScanActivity : CaptureActivity() {

    /**
     * Stores the scanned text under "SCAN_RESULT", null without a result, before the superclass handles
     * the scan.
     */
    override fun onScanResultCallback(result: Result?): Boolean {
        val intent = Intent()
        intent.putExtra("SCAN_RESULT", result?.text)
        setResult(Activity.RESULT_OK, intent)
        return super.onScanResultCallback(result)
    }
}
