/*
 * A debug screen. Two buttons flip stored settings (release or test host, IM logging) and relabel
 * themselves from the stored values. A switch mirrors and writes the test-navigation flag, and two
 * more buttons open the track test and system check screens. launch() starts the screen with the
 * given order, possibly null, attached as an extra.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Switch
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.config.AppPrefs
import com.zensator.config.TestConfig

/**
 * 调试面板：环境切换、IM日志、测试导航，以及轨迹测试和系统检测入口
 */
class TestActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId() = R.layout.activity_test

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.setTitle("测试")
        val env = findViewById<Button>(R.id.btn_change_dev)
        val imLog = findViewById<Button>(R.id.btn_im_check)
        // The host setting is read once per process (HttpConfig, UrlConstants): it takes effect
        // at the next start.
        val showSettings = {
            env.text = if (AppPrefs.isEnvApp()) "当前：正式环境（点击切换）" else "当前：测试环境（点击切换）"
            imLog.text = if (AppPrefs.isImLogEnabled()) "IM日志：开" else "IM日志：关"
        }
        // The labels are set once from the saved values before any click. They are rewritten after
        // each toggle so they show what was just stored.
        showSettings()
        env.setDebouncedClickListener {
            // Stores the negation of the current value. The label changes at once, but the host
            // switch does not.
            AppPrefs.setEnvApp(!AppPrefs.isEnvApp())
            showSettings()
        }
        imLog.setDebouncedClickListener {
            AppPrefs.setImLogEnabled(!AppPrefs.isImLogEnabled())
            showSettings()
        }
        val naviMode = findViewById<Switch>(R.id.switch_test_navi_mode)
        // The switch is set before its listener is attached, so this initial state is not written
        // back through setTestNaviMode.
        naviMode.isChecked = TestConfig.isTestNaviMode()
        naviMode.setOnCheckedChangeListener { _, checked -> TestConfig.setTestNaviMode(checked) }
        findViewById<Button>(R.id.btn_track).setDebouncedClickListener {
            startActivity(Intent(this, TestTrackActivity::class.java))
        }
        findViewById<Button>(R.id.btn_system_check).setDebouncedClickListener {
            startActivity(Intent(this, SystemCheckActivity::class.java))
        }
    }

    companion object {
        /**
         * The order goes in as the USER_ORDER_BEAN extra, so putExtra needs a matching overload
         * for UserOrderBean, such as Serializable or Parcelable.
         */
        fun launch(context: Context, order: UserOrderBean?) {
            context.startActivity(Intent(context, TestActivity::class.java).putExtra("USER_ORDER_BEAN", order))
        }
    }
}
