/*
 * Shows the driver's statistics for one period picked in a radio group. Each change of the checked
 * button asks the view model for that period, and the LiveData observer fills the six text fields
 * with the result. Checking today at the end of initData starts the first load, so the observer
 * has to be registered before that call.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import com.zensator.baselib.bean.StaticsCenterRequest
import com.zensator.common.base.BaseActivity
import com.zensator.viewmodel.StaticsViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R

/**
 * 统计中心: the driver's figures for today, yesterday, this month or this year.
 */
class StaticsCenterActivity : BaseActivity<StaticsViewModel>() {

    override fun getLayoutId() = R.layout.activity_statics_center

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }
        mTopBar.setTitle("统计中心")
        // The observer is bound to this activity's lifecycle, so updates reach the views only
        // while it is started. The four numeric fields go through string templates because text
        // takes a CharSequence.
        viewModel.statisticsLiveData.observe(this) {
            findViewById<TextView>(R.id.tv_order_serial_num).text = it.orderSerialNumber
            findViewById<TextView>(R.id.tv_income_serial_num).text = it.incomeSerialNumber
            findViewById<TextView>(R.id.tv_finish_num).text = "${it.finishNumber}"
            findViewById<TextView>(R.id.tv_cancel_num).text = "${it.cancelNumber}"
            findViewById<TextView>(R.id.tv_recommend_num).text = "${it.recommendNumber}"
            findViewById<TextView>(R.id.tv_recommend_reward).text = "${it.inviteReward}"
        }
        val group = findViewById<RadioGroup>(R.id.rb_group)
        // Any checked id other than the three listed, rb_today included, maps to TYPE_TODAY.
        group.setOnCheckedChangeListener { _, checkedId ->
            viewModel.getStatisticsCenter(type = when (checkedId) {
                R.id.rb_yesterday -> StaticsCenterRequest.TYPE_YESTERDAY
                R.id.rb_month -> StaticsCenterRequest.TYPE_MONTH
                R.id.rb_year -> StaticsCenterRequest.TYPE_YEAR
                else -> StaticsCenterRequest.TYPE_TODAY
            })
        }
        // RadioGroup reports only real changes. So this call requests today's figures only if
        // rb_today was not already checked in the layout.
        group.check(R.id.rb_today)
    }
}
