/*
 * Collects a reason for cancelling the order passed in the intent and sends it with that order to
 * RejectOrderViewModel. The reason is either the label of the checked preset radio button or, when
 * the "other" option is checked, the trimmed text from a free-text field that is only visible
 * then. When resultLiveData emits, the screen plays a voice prompt, sets the driver work status to
 * 1 and opens MainActivity.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseActivity
import ext.AppContext.ToastUtils
import com.zensator.config.AppPrefs
import com.zensator.location.VoicePlayer
import com.zensator.viewmodel.RejectOrderViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.round.RoundFrameLayout
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R

class RejectOrderActivity : BaseActivity<RejectOrderViewModel>() {
    private var orderBean: UserOrderBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_reject_order
    }

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.setTitle("取消订单")
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }

        // as? gives null if the extra is missing or of another type, and that null reaches
        // cancelOrder as it is.
        orderBean = intent.getSerializableExtra("USER_ORDER_BEAN") as? UserOrderBean
        // Shows the free-text frame only while rb_other is checked and hides it for every other
        // choice.
        findViewById<RadioGroup>(R.id.rg_problems).setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            if (checkedId == R.id.rb_other) {
                findViewById<RoundFrameLayout>(R.id.fl_other_problem).visibility = View.VISIBLE
            } else {
                findViewById<RoundFrameLayout>(R.id.fl_other_problem).visibility = View.GONE
            }
        }
        findViewById<RoundTextView>(R.id.rtv_commit)?.setDebouncedClickListener {
            var problem: String
            if (findViewById<RadioGroup>(R.id.rg_problems).checkedRadioButtonId == R.id.rb_other) {
                problem = findViewById<EditText>(R.id.et_problem).text.toString()
                // Trimming before the empty check rejects input made only of whitespace with a
                // toast, and no request is sent.
                problem = problem.trim()
                if (TextUtils.isEmpty(problem)) {
                    ToastUtils.showToast("请输入取消原因")
                    return@setDebouncedClickListener
                }
            } else {
                val rg = findViewById<RadioGroup>(R.id.rg_problems)
                // The reason text is taken from the label of the checked preset button.
                val rtb = rg.findViewById<RadioButton>(rg.checkedRadioButtonId)
                problem = rtb.text.toString()
            }
            viewModel.cancelOrder(orderBean, problem)
        }
        // Any emitted value counts as a completed cancellation; the value itself is ignored.
        viewModel.resultLiveData.observe(this) {
            VoicePlayer.playVoiceOnce("voice/cancel_order")
            AppPrefs.setDriverWorkStatus(1)
            BaseActivity.launch(this, MainActivity::class.java)
        }
    }

    companion object Launcher {
        fun start(context: Context, bean: UserOrderBean?) {
            val intent = Intent(
                context,
                RejectOrderActivity::class.java
            )
            // The extra key must match the key read back in initData, or orderBean ends up null.
            intent.putExtra("USER_ORDER_BEAN", bean)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
