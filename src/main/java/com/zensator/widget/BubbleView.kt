package com.zensator.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView

/**
 * A driver's map marker: the driver's name in white on a rounded bubble of the colour that stands
 * for the driver's work status. Drawn into a bitmap for the marker icon.
 */
class BubbleView(context: Context?) : TextView(context) {
    init {
        val density = resources.displayMetrics.density
        setTextColor(Color.WHITE)
        textSize = 12f
        gravity = Gravity.CENTER
        setPadding((8 * density).toInt(), (4 * density).toInt(), (8 * density).toInt(), (4 * density).toInt())
    }

    fun setBubbleColor(name: String?, color: Int) {
        text = name
        background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = 12 * resources.displayMetrics.density
        }
    }
}
