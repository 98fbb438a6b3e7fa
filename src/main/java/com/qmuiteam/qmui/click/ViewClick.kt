/*
 * Drops clicks within duration milliseconds of the last accepted one, storing that accepted time
 * as a tag on the clicked view.
 */
package com.qmuiteam.qmui.click

import android.view.View
import com.qmuiteam.qmui.R

fun View.setDebouncedClickListener(duration: Long = 200L, block: (v: View) -> Unit) {
    this.setOnClickListener(createDebouncedClickListener(duration, block))
}

fun createDebouncedClickListener(duration: Long, block: (v: View) -> Unit): View.OnClickListener {
    return View.OnClickListener { dispatchDebouncedClick(duration, block, it) }
}

private fun dispatchDebouncedClick(
    duration: Long,
    block: (v: View) -> Unit,
    v: View
) {
    val currentTime = System.currentTimeMillis()
    val lastClickTime = (v.getTag(R.id.qmui_click_timestamp) as? Long) ?: 0L
    // A missing tag counts as 0, so the first click passes; with duration 200 a click exactly 200
    // ms later is dropped.
    if (currentTime - lastClickTime > duration) {
        block.invoke(v)
        v.setTag(R.id.qmui_click_timestamp, currentTime)
    }
}
