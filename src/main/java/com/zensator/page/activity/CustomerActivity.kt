/*
 * Customer screen that turns off the base top bar and styles the layout's own topbar with a theme
 * color and zero-sized bottom divider insets. Its back image button closes the screen.
 */
package com.zensator.page.activity

import android.os.Bundle
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.util.toColorRes
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R
import kotlinx.android.synthetic.main.activity_customer.*

class CustomerActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId() = R.layout.activity_customer

    override fun hasTopBar() = false

    override fun initData(savedInstanceState: Bundle?) {
        topbar.setBackgroundColor(R.color.app_color_theme_3.toColorRes())
        topbar.updateBottomDivider(0, 0, 0, 0)
        topbar.addLeftImageButton(R.drawable.icon_back, R.id.ibtn_back).setDebouncedClickListener {
            finish()
        }
    }

}
