/*
 * Draws a spinner made of two 120-degree arcs that turn in opposite directions inside a full
 * border circle. An endlessly repeating animator is used only as a frame clock, and each frame
 * steps both start angles by 3 degrees and redraws. onSizeChanged sizes the three drawing boxes as
 * insets from the view's edges. The spinner starts as soon as the view is built, and it stops on
 * stopAnim or when the view leaves its window.
 */
package com.zensator.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.amap.api.navi.R
import com.zensator.util.dp2px

class LoadingCircleView : View {
    private val innerCirclePaint = Paint()
    private val outerCirclePaint = Paint()
    private val innerCircleRectF = RectF()
    private val outerCircleRectF = RectF()

    // 内部圆环的起始角度
    private var innerStartAngle = 0f

    // 外部圆环的起始角度
    private var outerStartAngle = 180f
    /**
     * The animated value from 0 to 1 is never read; the update listener only uses each frame as a
     * tick.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Every constructor body runs after all property initializers, so borderCirclePaint and
     * borderCircleRectF, declared further down, already exist here.
     */
    private fun init() {
        // 初始化画笔
        innerCirclePaint.color = ContextCompat.getColor(context, R.color.f_c_1)
        innerCirclePaint.style = Paint.Style.STROKE
        innerCirclePaint.isAntiAlias = true
        innerCirclePaint.strokeWidth = dp2px(2).toFloat()
        outerCirclePaint.color = ContextCompat.getColor(context, R.color.mix_8)
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.isAntiAlias = true
        outerCirclePaint.strokeWidth = dp2px(1).toFloat()
        borderCirclePaint.setColor(
            ContextCompat.getColor(
                context,
                R.color.setting_radio_mark_text_color_night_selector
            )
        )
        borderCirclePaint.style = Paint.Style.STROKE
        borderCirclePaint.isAntiAlias = true
        borderCirclePaint.strokeWidth = dp2px(5).toFloat()

        // 初始化动画
        animator.duration = 2000
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { updateAnimation() })
        // Starts spinning at construction; the isRunning check in startAnim makes any repeated
        // call do nothing.
        startAnim()
    }

    private fun updateAnimation() {
        // Each frame adds 3 degrees, so the speed follows the frame rate: at 60 frames a second
        // the arc turns 180 degrees a second. Example: 357 becomes 360 % 360 = 0.
        innerStartAngle = (innerStartAngle + 3) % 360
        // Kotlin % keeps the sign of the left side, so this angle counts down from 180 through
        // negative values to -357, then -360 % 360 gives zero again; drawArc accepts negative
        // start angles.
        outerStartAngle = (outerStartAngle - 3) % 360
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both arcs sweep 120 degrees without joining the centre; screen angles grow clockwise, so
        // the inner arc turns clockwise and the outer arc counter-clockwise.
        canvas.drawArc(innerCircleRectF, innerStartAngle, 120f, false, innerCirclePaint)
        canvas.drawArc(outerCircleRectF, outerStartAngle, 120f, false, outerCirclePaint)
        // drawOval fills the whole border box, so a view that is not square gets an ellipse.
        canvas.drawOval(borderCircleRectF, borderCirclePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 设置内部圆环的矩形区域
        val innerCircleWidth = innerCirclePaint.strokeWidth + dp2px(10)
        innerCircleRectF.left = innerCircleWidth
        innerCircleRectF.top = innerCircleWidth
        innerCircleRectF.right = w - innerCircleWidth
        innerCircleRectF.bottom = h - innerCircleWidth

        // 设置外部圆环的矩形区域
        val outerCircleWidth = outerCirclePaint.strokeWidth + dp2px(10)
        outerCircleRectF.left = outerCircleWidth
        outerCircleRectF.top = outerCircleWidth
        outerCircleRectF.right = w - outerCircleWidth
        outerCircleRectF.bottom = h - outerCircleWidth

        // A stroke is centred on its path, so insetting by the full 5dp width leaves the border
        // twice the margin it needs to stay inside the view.
        val strokeWidth: Float = borderCirclePaint.strokeWidth
        borderCircleRectF.left = strokeWidth
        borderCircleRectF.top = strokeWidth
        borderCircleRectF.right = w - strokeWidth
        borderCircleRectF.bottom = h - strokeWidth
    }

    override fun onDetachedFromWindow() {
        // A view leaving its window stops the endless animator, which would otherwise keep it
        // and its screen alive.
        animator.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * 开始动画
     */
    fun startAnim() {
        if (!animator.isRunning) {
            animator.start()
        }
    }

    private val borderCirclePaint: Paint = Paint()
    private val borderCircleRectF = RectF()

    /**
     * 结束动画
     */
    fun stopAnim() {
        // cancel leaves both angles where they are, so a later startAnim resumes from the last
        // drawn position.
        animator.cancel()
    }
}
