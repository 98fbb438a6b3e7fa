/*
 * Draws the labels in equal-height rows and maps the y of each touch to a row. current keeps the
 * last reported index, so DOWN and MOVE events within one row report only once. UP or CANCEL
 * clears it and hides the overlay, so the next touch reports a letter again even if it is the same
 * one. The overlay and the listener are optional and are set from outside.
 */
package com.zensator.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The index bar beside the city list: "定位", "热门" and A to Z from top to bottom. Touching or
 * sliding over it reports the letter under the finger and shows it in the overlay until the finger
 * lifts.
 */
class SideLetterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    /**
     * 28 entries: indices 0 and 1 are the two Chinese labels, and 2 to 27 are A to Z.
     */
    private val letters = arrayOf("定位", "热门") + ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }
    private var overlay: TextView? = null
    private var listener: OnLetterChangedListener? = null
    private var current = -1

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // E.g. a 560 px tall bar gives 20 px rows. Each baseline sits at the row top plus half of
        // (row height + text size), which roughly centres the label vertically.
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Scales y over height to the 28 rows, e.g. y 300 on a 560 px bar gives index 15,
                // which is N. coerceIn keeps moves above or below the bar on the first or last
                // label.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != current) {
                    current = index
                    listener?.onLetterChanged(letters[index])
                    overlay?.text = letters[index]
                    overlay?.visibility = VISIBLE
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                overlay?.visibility = GONE
            }
        }
        // Returning true claims the whole gesture, so the MOVE and UP events keep arriving here.
        return true
    }
}
