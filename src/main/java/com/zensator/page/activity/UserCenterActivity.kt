/*
 * The driver's "my" page. It builds its own top bar from the layout and wires each menu row to
 * open another activity, dial support or show the promotion code. initData observes
 * driverInfoLiveData before calling getDriverInfo, so each loaded result goes through
 * onDriverInfoChanged into bindDriverInfo. That method fills the stat views and caches the bean in
 * driverInfo, which the promotion row reads when clicked.
 */
package com.zensator.page.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.zensator.baselib.bean.DriverInfoBean
import com.zensator.common.base.BaseActivity
import com.zensator.config.AppPrefs
import com.zensator.page.dialog.PromotionCodeDialogFragment
import com.zensator.util.toColorRes
import com.zensator.viewmodel.UserCenterViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.travel.edriver.R
import ext.AppContext.ToastUtils

class UserCenterActivity : BaseActivity<UserCenterViewModel>() {

    /**
     * Null until the view model first emits. A promotion click before then takes the toast branch.
     */
    private var driverInfo: DriverInfoBean? = null
    /**
     * Created on the first successful promotion click and reused afterwards.
     */
    private var promotionDialog: PromotionCodeDialogFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_user_center

    /**
     * The layout's own R.id.topbar is styled in initData instead.
     */
    override fun hasTopBar() = false

    private fun onDriverInfoChanged(bean: DriverInfoBean?) {
        bindDriverInfo(bean)
    }

    private fun bindDriverInfo(info: DriverInfoBean?) {
        driverInfo = info
        // Kotlin templates render a null value as the text "null", so a null bean shows e.g.
        // "积分：null". The safe calls skip views missing from the layout.
        findViewById<TextView>(R.id.tv_hour)?.text = "本月有效在线时长${info?.onLineLength}小时"
        findViewById<TextView>(R.id.tv_name)?.text = info?.name
        findViewById<TextView>(R.id.tv_integral)?.text = "积分：${info?.integral}"
        findViewById<TextView>(R.id.tv_level)?.text = "等级：${info?.star}星"
        findViewById<TextView>(R.id.tv_today_income)?.text = "${info?.todayIncome}"
        findViewById<TextView>(R.id.tv_yesterday_income)?.text = "${info?.yesterdayIncome}"
        findViewById<TextView>(R.id.tv_balance)?.text = "${info?.balance}"
        findViewById<TextView>(R.id.tv_today_order)?.text = "${info?.todayOrder}"
    }

    override fun initData(savedInstanceState: Bundle?) {
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle("我的")
        topbar.setBackgroundColor(R.color.app_color_blue.toColorRes())
        topbar.updateBottomDivider(0, 0, 0, 0)
        val btn = topbar.addLeftImageButton(R.drawable.ic_arrow_white, R.id.ibtn_back)
        btn.setDebouncedClickListener {
            finish()
        }

        val v_order = findViewById<LinearLayout>(R.id.v_order)
        v_order.setDebouncedClickListener {
            BaseActivity.launchActivity(this@UserCenterActivity, UserOrderActivity::class.java)
        }

        val v_leave = findViewById<LinearLayout>(R.id.v_leave)
        v_leave.setDebouncedClickListener {
            BaseActivity.launchActivity(this@UserCenterActivity, LeaveActivity::class.java)
        }

        val v_statics = findViewById<LinearLayout>(R.id.v_statics)
        v_statics.setDebouncedClickListener {
            BaseActivity.launchActivity(this@UserCenterActivity, StaticsCenterActivity::class.java)
        }

        val v_setting = findViewById<TextView>(R.id.v_setting)
        v_setting.setDebouncedClickListener {
            BaseActivity.launchActivity(this@UserCenterActivity, SettingActivity::class.java)
        }

        val v_notice = findViewById<LinearLayout>(R.id.v_notice)
        v_notice.setDebouncedClickListener {
            BaseActivity.launchActivity(this@UserCenterActivity, NoticeActivity::class.java)
        }

        val v_promotion = findViewById<LinearLayout>(R.id.v_promotion)
        v_promotion.setDebouncedClickListener {
            // A null or empty code shows a toast and opens no dialog.
            val promotionCode = driverInfo?.promotionCode
            if (TextUtils.isEmpty(promotionCode)) {
                ToastUtils.showToast("你的推广二维码暂未生成，请联系公司获取。")
            } else {
                // The !! calls are reached only after promotionCode was non-empty, so both are
                // non-null here. A dialog that already exists keeps the code it was built with,
                // even if driverInfo changes later.
                promotionDialog = promotionDialog
                    ?: PromotionCodeDialogFragment(driverInfo!!.promotionCode!!)
                // If the reused dialog is already on screen, the click returns, so the same
                // fragment is not shown twice.
                if (promotionDialog?.dialog?.isShowing == true) {
                    return@setDebouncedClickListener
                } else {
                    promotionDialog?.show(
                        supportFragmentManager,
                        PromotionCodeDialogFragment::class.simpleName
                    )
                }
            }
        }

        val v_system_check = findViewById<LinearLayout>(R.id.v_system_check)
        v_system_check.setDebouncedClickListener {
            BaseActivity.launchActivity(this@UserCenterActivity, SystemCheckActivity::class.java)
        }

        val v_wallet = findViewById<LinearLayout>(R.id.v_wallet)
        v_wallet.setDebouncedClickListener {
            BaseActivity.launchActivity(this@UserCenterActivity, BillDetailActivity::class.java)
        }

        val v_customer = findViewById<LinearLayout>(R.id.v_customer)
        v_customer.setDebouncedClickListener {
            // With no configured phone the click does nothing. ACTION_DIAL only opens the dialer
            // with the number filled in and places no call.
            if (!TextUtils.isEmpty(AppPrefs.configInfo.customerPhone)) {
                val intent = Intent(Intent.ACTION_DIAL)
                val data: Uri = Uri.parse("tel:" + AppPrefs.configInfo.customerPhone)
                intent.data = data
                startActivity(intent)
            }
        }

        // The observer is bound to this activity's lifecycle. It is registered before the fetch so
        // the first result is bound.
        viewModel.driverInfoLiveData.observe(this){
            onDriverInfoChanged(it)
        }
        viewModel.getDriverInfo()
    }
}
