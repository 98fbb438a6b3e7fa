/*
 * A ConstraintLayout whose background is a GradientDrawable filled from the round XML attributes,
 * with color setters writing straight into that drawable. When needChangeAlpha is set in XML,
 * enabled and pressed changes are passed on to a QMUIAlphaViewHelper built on first need.
 */
package com.qmuiteam.qmui.widget.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.R
import com.qmuiteam.qmui.alpha.QMUIAlphaViewHelper

class RoundConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val backgroundDrawable = GradientDrawable().applyRoundAttributes(context, attrs)
    /**
     * 按下或禁用时是否改变透明度
     */
    private var needChangeAlpha: Boolean = false
    /**
     * Created on first read only while needChangeAlpha is true; until then it stays null and the
     * state overrides do nothing extra.
     */
    private var alphaViewHelper: QMUIAlphaViewHelper? = null
        get() {
            if (field == null && needChangeAlpha) {
                field = QMUIAlphaViewHelper(this)
            }
            return field
        }

    init {
        // Works because backgroundDrawable is declared above this block and so is already built.
        background = backgroundDrawable
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundConstraintLayout)
        needChangeAlpha = ta.getBoolean(R.styleable.RoundConstraintLayout_needChangeAlpha, false)
        ta.recycle()
    }

    override fun setBackgroundColor(color: Int) {
        backgroundDrawable.setColor(color)
    }

    fun setColors(colors: IntArray) {
        backgroundDrawable.setColors(colors)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alphaViewHelper?.onEnabledChanged(this, enabled)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alphaViewHelper?.onPressedChanged(this, pressed)
    }
}
