/*
 * Sets up a GradientDrawable in place from a view's XML attributes and returns it for chaining: a
 * two- or three-stop gradient when start and end colors are both given, otherwise the
 * roundBackgroundColor state list, followed by corner radii and a stroke.
 */
package com.qmuiteam.qmui.widget.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.qmuiteam.qmui.R

fun GradientDrawable.applyRoundAttributes(context: Context, attrs: AttributeSet?): GradientDrawable {
    val ta = context.obtainStyledAttributes(attrs, R.styleable.GradientDrawable)
    val color = ta.getColorStateList(R.styleable.GradientDrawable_roundBackgroundColor)
    val defaultRadius = ta.getDimensionPixelOffset(R.styleable.GradientDrawable_roundCornerRadius, 0)
    val topLeftRadius = ta.getDimensionPixelSize(R.styleable.GradientDrawable_roundTopLeftRadius, 0)
    val topRightRadius = ta.getDimensionPixelSize(R.styleable.GradientDrawable_roundTopRightRadius, 0)
    val bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.GradientDrawable_roundBottomLeftRadius, 0)
    val bottomRightRadius = ta.getDimensionPixelSize(R.styleable.GradientDrawable_roundBottomRightRadius, 0)
    // -2 is the marker for a color attribute left unset.
    val startColor = ta.getColor(R.styleable.GradientDrawable_roundStartColor, -2)
    val centerColor = ta.getColor(R.styleable.GradientDrawable_roundCenterColor, -2)
    val endColor = ta.getColor(R.styleable.GradientDrawable_roundEndColor, -2)
    val angle = ta.getInt(R.styleable.GradientDrawable_roundColorAngle, 0)
    val strokeWidth = ta.getDimensionPixelSize(R.styleable.GradientDrawable_roundStrokeWidth, 0)
    val strokeColor = ta.getColor(R.styleable.GradientDrawable_roundStrokeColor, 0)
    ta.recycle()

    // The center color counts only when start and end are both set.
    if (startColor != -2 && endColor != -2) {
        if (centerColor != -2) {
            colors = intArrayOf(startColor, centerColor, endColor)
        } else {
            colors = intArrayOf(startColor, endColor)
        }
        // Only these exact angles pick a direction; 0, 360 or e.g. 30 all fall back to LEFT_RIGHT.
        orientation = when (angle) {
            45 -> GradientDrawable.Orientation.BL_TR
            90 -> GradientDrawable.Orientation.BOTTOM_TOP
            135 -> GradientDrawable.Orientation.BR_TL
            180 -> GradientDrawable.Orientation.RIGHT_LEFT
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.TOP_BOTTOM
            315 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    } else {
        setColor(color)
    }
    // Any positive per-corner radius switches to individual radii, and the other corners then stay
    // 0 instead of taking roundCornerRadius; e.g. only topLeft 8 rounds one corner.
    if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
        // Eight values as x,y pairs in clockwise order from top-left.
        cornerRadii = floatArrayOf(topLeftRadius.toFloat(),
                topLeftRadius.toFloat(),
                topRightRadius.toFloat(),
                topRightRadius.toFloat(),
                bottomRightRadius.toFloat(),
                bottomRightRadius.toFloat(),
                bottomLeftRadius.toFloat(),
                bottomLeftRadius.toFloat())
    } else {
        cornerRadius = defaultRadius.toFloat()
    }
    // Always called, so unset width and color both go in as 0.
    setStroke(strokeWidth, strokeColor)
    return this
}
