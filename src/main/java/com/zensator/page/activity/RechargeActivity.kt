/*
 * Lets the user pick one of four fixed recharge amounts and a payment channel, then hands the
 * amount to RechargeViewModel for WeChat or Alipay payment. The selection state lives in the views
 * themselves: the isSelected flags of four amount TextViews and the checked state of two
 * CheckBoxes, which selectedAmount and the pay button read back at pay time. WeChat payment goes
 * through the view model, whose wechatLiveData pair is forwarded to launchMiniProgram, and that
 * needs wxApi to have been created and registered earlier in initData. Success arrives either as a
 * positive resultLiveData value or as a WechatPayEvent; both set RESULT_OK and close the screen.
 */
package com.zensator.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zensator.common.base.BaseActivity
import com.zensator.config.AppPrefs
import com.zensator.event.WechatPayEvent
import com.zensator.viewmodel.RechargeViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.travel.edriver.R
import ext.AppContext.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : BaseActivity<RechargeViewModel>() {
    /**
     * Stays null until initData creates it; launchMiniProgram treats null as support level 0 and
     * sends nothing.
     */
    private var wxApi: IWXAPI? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    /**
     * Opting into the event bus is what lets onWechatPayEvent receive WechatPayEvent posts.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.setTitle("充值")
        mTopBar.setBottomDividerAlpha(0)
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }
        // The first amount starts selected, so tapping pay right away charges "100".
        findViewById<TextView>(R.id.tv_recharge_1).isSelected = true
        // Each amount handler selects its own view and clears the other three, so only one amount
        // is selected at a time; selectedAmount relies on this because it returns the first
        // selected view it finds.
        findViewById<TextView>(R.id.tv_recharge_1).setDebouncedClickListener { view ->
            view.isSelected = true
            deselectAll(
                findViewById(R.id.tv_recharge_2), findViewById(R.id.tv_recharge_3),
                findViewById(R.id.tv_recharge_4)
            )
        }
        findViewById<TextView>(R.id.tv_recharge_2).setDebouncedClickListener { view ->
            view.isSelected = true
            deselectAll(
                findViewById(R.id.tv_recharge_1), findViewById(R.id.tv_recharge_3),
                findViewById(R.id.tv_recharge_4)
            )
        }
        findViewById<TextView>(R.id.tv_recharge_3).setDebouncedClickListener { view ->
            view.isSelected = true
            deselectAll(
                findViewById(R.id.tv_recharge_1), findViewById(R.id.tv_recharge_2),
                findViewById(R.id.tv_recharge_4)
            )
        }
        findViewById<TextView>(R.id.tv_recharge_4).setDebouncedClickListener { view ->
            view.isSelected = true
            deselectAll(
                findViewById(R.id.tv_recharge_1), findViewById(R.id.tv_recharge_2),
                findViewById(R.id.tv_recharge_3)
            )
        }
        // The two checkboxes act as a radio pair: tapping either frame checks one box and clears
        // the other.
        findViewById<FrameLayout>(R.id.fl_wechat).setDebouncedClickListener {
            findViewById<CheckBox>(R.id.cb_wechat).isChecked = true
            findViewById<CheckBox>(R.id.cb_ali).isChecked = false
        }
        //支付宝
        findViewById<FrameLayout>(R.id.fl_alipay).setDebouncedClickListener {
            findViewById<CheckBox>(R.id.cb_wechat).isChecked = false
            findViewById<CheckBox>(R.id.cb_ali).isChecked = true
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        //充值
        findViewById<RoundTextView>(R.id.rtv_recharge).setDebouncedClickListener {
            // Any state with cb_wechat unchecked, including both boxes unchecked, goes to Alipay.
            if (findViewById<CheckBox>(R.id.cb_wechat).isChecked) {
                //微信充值
                viewModel.startWechatPay(selectedAmount)
            } else {//支付宝充值
                viewModel.pay(this@RechargeActivity, selectedAmount)
            }
        }
        // When isDebug is 1, the test buttons charge a fixed "0.01" on either channel and ignore
        // the selected amount.
        if (AppPrefs.getConfigInfo().isDebug == 1) {
            ToastUtils.visible(findViewById<LinearLayout>(R.id.ll_pay_test))
            findViewById<Button>(R.id.test_alipay).setDebouncedClickListener {
                viewModel.pay(this@RechargeActivity, "0.01")
            }
            findViewById<Button>(R.id.test_wechat).setDebouncedClickListener {
                viewModel.startWechatPay("0.01")
            }
        }
        // A positive value means success, and confirming the dialog returns RESULT_OK to the
        // caller of start. A value of zero or below only shows a retry toast and keeps the screen
        // open.
        viewModel.resultLiveData.observe(this) { integer: Int ->
            if (integer > 0) {
                QMUIDialog.MessageDialogBuilder(this@RechargeActivity)
                    .setTitle("温馨提示")
                    .setMessage("支付成功")
                    .addAction("确定") { dialog, index ->
                        dialog.dismiss()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    .create()
                    .show()
            } else {
                ToastUtils.showToast("支付失败，请重试")
            }
        }
        //微信小程序支付
        viewModel.wechatLiveData.observe(this) {
            // first is the order number and second the amount; both are placed into the mini
            // program path.
            launchMiniProgram(it.first, it.second)
        }
    }


    private fun launchMiniProgram(ordernum: String?, money: String) {
        // A missing API object maps to 0, which fails the version check, so no request is sent and
        // the user gets no message.
        val wxappSupportAPI = wxApi?.wxAppSupportAPI ?: 0
        if (wxappSupportAPI >= 620757000) {
            val req = WXLaunchMiniProgram.Req().apply {
                // The mini program id and miniprogramType (0 or 2) both follow
                // AppPrefs.isEnvApp(), so the id and the program type always match the same
                // environment.
                userName = if (AppPrefs.isEnvApp()) "YOUR_RELEASE_MINI_PROGRAM_ID" else "YOUR_PREVIEW_MINI_PROGRAM_ID"
                // The order number is passed as the token query parameter; a null ordernum is
                // interpolated as the text "null".
                path = "pages/component/pay/pay?token=$ordernum&money=$money"
                extData = "测试提交"
                miniprogramType = if (AppPrefs.isEnvApp()) 0 else 2
            }
            wxApi?.sendReq(req)
        }
    }

    /**
     * Checks the four views in order and maps the first selected one to 100 to 400; it returns "0"
     * when none is selected.
     */
    val selectedAmount: String
        get() {
            return when {
                findViewById<TextView>(R.id.tv_recharge_1).isSelected -> {
                    "100"
                }
                findViewById<TextView>(R.id.tv_recharge_2).isSelected -> {
                    "200"
                }
                findViewById<TextView>(R.id.tv_recharge_3).isSelected -> {
                    "300"
                }
                findViewById<TextView>(R.id.tv_recharge_4).isSelected -> {
                    "400"
                }
                else -> {
                    "0"
                }
            }
        }

    /**
     * Only clears the views; the click handlers mark the tapped view themselves.
     */
    fun deselectAll(vararg textViews: View) {
        for (textView in textViews) {
            textView.isSelected = false
        }
    }

    fun setSelected(textView: View) {
        textView.isSelected = true
    }


    /**
     * Runs on the main thread because it shows a toast and finishes the activity. It reports
     * success whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatPayEvent(event: WechatPayEvent) {
        ToastUtils.showToast("支付成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object Launcher {
        /**
         * The caller receives this screen's result under request code 1001.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    RechargeActivity::class.java
                ), 1001
            )
        }
    }

}
