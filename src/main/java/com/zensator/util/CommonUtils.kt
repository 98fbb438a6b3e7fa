package com.zensator.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

import com.zensator.common.base.BaseApplication
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import java.text.DecimalFormat

/**
 * Null formats as "0", not "0.00"; any other value always gets two decimals, e.g. 3.5f -> "3.50".
 */
fun Float?.format2(): String = if (this == null) "0" else DecimalFormat("0.00").format(this)

fun View.getViewBitmap(config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
    return createViewBitmap(this, config)
}

/**
 * Draws the view into a bitmap, measuring it against the screen size first if it has not been laid out.
 * The bitmap is at least 10x10 pixels.
 */
fun createViewBitmap(view: View, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
    // A view not yet laid out has measuredHeight 0; the layout call gives it bounds so draw()
    // paints at the measured size.
    if (view.measuredHeight <= 0) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(QMUIDisplayHelper.getScreenWidth(BaseApplication.getContext()), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(QMUIDisplayHelper.getScreenHeight(BaseApplication.getContext()), View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
    // Bitmap.createBitmap rejects a zero width or height. The minimum keeps it valid, e.g. a 0x40
    // view yields a 10x40 bitmap.
    val bitmap = Bitmap.createBitmap(view.measuredWidth.coerceAtLeast(10), view.measuredHeight.coerceAtLeast(10), config)
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    return bitmap
}

fun px2dp(value: Float) = QMUIDisplayHelper.px2dp(BaseApplication.getContext(), value.toInt())

fun dp2px(value: Int) = QMUIDisplayHelper.dp2px(BaseApplication.getContext(), value)

fun dp2px(value: Float) = QMUIDisplayHelper.dp2px(BaseApplication.getContext(), value.toInt())

/**
 * Without a context this returns -1, which as a color int is opaque white.
 */
fun toColorRes(@ColorRes id: Int) = BaseApplication.getContext()?.resources?.getColor(id) ?: -1

fun toDimenRes(@DimenRes id: Int) = BaseApplication.getContext()?.resources?.getDimensionPixelOffset(id) ?: 0

fun toDrawableRes(@DrawableRes id: Int) = BaseApplication.getContext()?.resources?.getDrawable(id)

/** Moves the app to the background by opening the home screen. */
fun Activity.intoBackground() {
    val backIntent = Intent(Intent.ACTION_MAIN)
    backIntent.addCategory(Intent.CATEGORY_HOME)
    // The home activity is started in its own task, so this activity's task is left in place
    // rather than finished.
    backIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(backIntent)
}

// The other call forms the screens use for the helpers above.
@JvmName("colorOf")
fun @receiver:ColorRes Int.toColorRes() = toColorRes(this)

@JvmName("dp2pxOf")
fun Int.dp2px() = dp2px(this)

@JvmName("format2Of")
fun format2(value: Float?) = value.format2()

@JvmName("intoBackgroundOf")
fun intoBackground(activity: Activity) = activity.intoBackground()
