/*
 * Draws a spinner made of two 120-degree arcs turning in opposite directions, with no border. An
 * endlessly repeating animator is used only as a frame clock, and each frame steps both start
 * angles by 3 degrees and redraws. Nothing moves until startAnim is called. stopAnim, or the view
 * leaving its window, cancels the animator.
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

class LoadingOrderView : View {
    private val innerCirclePaint = Paint()
    private val outerCirclePaint = Paint()
    private val innerCircleRectF = RectF()
    private val outerCircleRectF = RectF()

    // 内部圆环的起始角度
    private var innerStartAngle = 0f
    // 外部圆环的起始角度
    private var outerStartAngle = 180f


    /**
     * The animated value is never read; each update only serves as a tick for updateAnimation.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Only prepares the paints and the animator; the arcs are drawn still at their first angles
     * until startAnim runs.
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

        // 初始化动画
        animator.duration = 2000
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { updateAnimation() })
    }

    private fun updateAnimation() {
        // 3 degrees per frame, so at 60 frames a second the arc turns 180 degrees a second; 357
        // wraps to 360 % 360 = 0.
        innerStartAngle = (innerStartAngle + 3) % 360
        // % keeps the sign of the left side, so this angle runs 180, 177, … down through negative
        // values to -357 and then back to zero.
        outerStartAngle = (outerStartAngle- 3) % 360
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Screen angles grow clockwise, so the inner arc turns clockwise and the outer arc
        // counter-clockwise.
        canvas.drawArc(innerCircleRectF, innerStartAngle, 120f, false, innerCirclePaint)
        canvas.drawArc(outerCircleRectF, outerStartAngle, 120f, false, outerCirclePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 设置内部圆环的矩形区域
        val innerCircleWidth = innerCirclePaint.strokeWidth
        innerCircleRectF.left = innerCircleWidth
        innerCircleRectF.top = innerCircleWidth
        innerCircleRectF.right = w - innerCircleWidth
        innerCircleRectF.bottom = h - innerCircleWidth

        // 设置外部圆环的矩形区域
        val outerCircleWidth = outerCirclePaint.strokeWidth
        outerCircleRectF.left = outerCircleWidth
        outerCircleRectF.top = outerCircleWidth
        outerCircleRectF.right = w - outerCircleWidth
        outerCircleRectF.bottom = h - outerCircleWidth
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
        // The isRunning check makes a repeated call do nothing.
        if (!animator.isRunning) {
            animator.start()
        }
    }

    /**
     * 结束动画
     */
    fun stopAnim() {
        // Cancelling keeps the current angles, so the next startAnim carries on from where the
        // arcs stopped.
        animator.cancel()
    }
}
