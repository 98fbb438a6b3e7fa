/*
 * A View whose three constructors all reach the primary one, so the init block runs initView once
 * per instance; the class adds no drawing of its own.
 */
package com.zensator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class RoundCheckView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null) {

    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0) {
    }

    init {
        initView()
    }

    private fun initView() {

    }
}
