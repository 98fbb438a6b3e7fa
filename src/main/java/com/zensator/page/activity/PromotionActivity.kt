/*
 * Shows the promotion page, with a back button that closes it and a record link that opens
 * PromotionRecordActivity.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.widget.TextView
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R

/**
 * 司机推广页面
 */
class PromotionActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId() = R.layout.activity_promotion

    override fun initData(bundle: Bundle?) {
        //设置标题
        mTopBar.setTitle("我要推广")
        mTopBar.updateBottomDivider(0, 0,0,0)
        //返回键关闭页面
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        //推广战绩
        findViewById<TextView>(R.id.tv_record).setDebouncedClickListener {
            // Opens the promotion record list through the base class launcher.
            BaseActivity.start(this@PromotionActivity, PromotionRecordActivity::class.java)
        }
    }
}
