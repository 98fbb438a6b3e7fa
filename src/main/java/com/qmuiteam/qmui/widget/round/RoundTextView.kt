/*
 * A text view whose background is a GradientDrawable built from the round XML attributes and
 * exposed for direct edits, plus setters for its stroke and colors. needChangeAlpha is public
 * here, and while it is true, enabled and pressed changes are also passed to a QMUIAlphaViewHelper
 * created on first use.
 */
package com.qmuiteam.qmui.widget.round

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.R
import com.qmuiteam.qmui.alpha.QMUIAlphaViewHelper

class RoundTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val backgroundDrawable = GradientDrawable().applyRoundAttributes(context, attrs)
    /**
     * 按下或禁用时是否改变透明度
     */
    var needChangeAlpha: Boolean = false
    /**
     * Only creates, never clears: turning needChangeAlpha on later takes effect at the next state
     * change, but turning it off keeps an existing helper.
     */
    private var alphaViewHelper: QMUIAlphaViewHelper? = null
        get() {
            if (field == null && needChangeAlpha) {
                field = QMUIAlphaViewHelper(this)
            }
            return field
        }

    constructor(context: Context) : this(context, null)

    init {
        background = backgroundDrawable
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView)
        needChangeAlpha = ta.getBoolean(R.styleable.RoundTextView_needChangeAlpha, false)
        ta.recycle()
    }

    fun setStroke(width: Int, color: Int) {
        backgroundDrawable.setStroke(width, color)
    }

    /**
     * Returns the drawable in use, not a copy.
     */
    fun getWidget(): GradientDrawable {
        return backgroundDrawable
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
