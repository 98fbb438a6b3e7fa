/*
 * Converts between dp and px using the screen density.
 */
package app.dimen

import android.content.Context

/**
 * dp转px
 */
fun Context.dpToPx(dpF: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5, so 28px.
    return (dpF * scale + 0.5f).toInt()
}

/**
 * px转dp
 */
fun Context.pxToDp(pxF: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxF / scale + 0.5f).toInt()
}
