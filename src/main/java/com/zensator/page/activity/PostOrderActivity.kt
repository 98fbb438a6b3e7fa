/*
 * Shows the fee confirmation screen for an order in two ViewPager2 tabs: cost details and order
 * info. start packs the order and settlement beans into the intent, and initData reads them back
 * into fields. The pager adapter hands those fields to each fragment it creates, so the fields
 * must be set before the adapter is attached. While open, the activity listens for order notices
 * on the event bus and shows a dialog when the order is canceled. Back sends the app to the
 * background instead of closing the screen.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.common.imservice.entity.SimpleMessage
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.location.OrderDialog
import com.zensator.location.VoicePlayer
import com.zensator.page.fragment.CostDetailFragment
import com.zensator.page.fragment.OrderInfoFragment
import com.zensator.util.intoBackground
import com.travel.edriver.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 确认费用页面，展示费用明细和订单信息
 */
class PostOrderActivity : BaseActivity<BaseViewModel>() {
    private var userOrder: UserOrderBean? = null
    private var settlement: SettlementBean? = null
    private var orderDialog: OrderDialog? = null

    /**
     * Opts this activity into event bus delivery, which onOrderNoticeEvent relies on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    companion object Launcher {
        /**
         * Either bean may be null; the extra keys must match those read in initData.
         */
        fun start(context: Context, userOrder: UserOrderBean?, settlement: SettlementBean?) {
            val intent = Intent(context, PostOrderActivity::class.java).apply {
                putExtra("USER_ORDER_BEAN", userOrder)
                putExtra("ORDER_FEE_BEAN", settlement)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_post_order

    override fun initData(bundle: Bundle?) {
        mTopBar.setTitle("确认费用")
        mTopBar.setBottomDividerAlpha(0)
        // A missing or differently typed extra yields null through the safe cast rather than
        // throwing.
        userOrder = intent.getSerializableExtra("USER_ORDER_BEAN") as? UserOrderBean
        settlement = intent.getSerializableExtra("ORDER_FEE_BEAN") as? SettlementBean

        orderDialog = OrderDialog(this)

        findViewById<TabLayout>(R.id.tab_main)?.let { tabBar ->
            tabBar.addTab(tabBar.newTab().setText("费用明细"))
            tabBar.addTab(tabBar.newTab().setText("订单信息"))

            val pager = findViewById<ViewPager2>(R.id.vp_content)
            // The adapter reads userOrder and settlement from this activity; both were assigned
            // just above.
            pager?.adapter = PagerAdapter(this, supportFragmentManager, lifecycle)
            // Attaching the mediator rebuilds the tabs from the adapter's two pages and titles
            // them by position, so these titles must match the tabs added above.
            pager?.let { page ->
                TabLayoutMediator(tabBar, page) { tab, position ->
                    when(position) {
                        0 -> tab.text = "费用明细"
                        1 -> tab.text = "订单信息"
                    }
                }.attach()
            }
        }
    }

    class PagerAdapter(
        private val activity: PostOrderActivity,
        fragmentManager: FragmentManager, lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun createFragment(position: Int): Fragment {
            when(position) {
                0 -> return CostDetailFragment.newInstance(activity.userOrder, activity.settlement)
                1 -> return OrderInfoFragment.newInstance(activity.userOrder, activity.settlement)
            }
            // Only reached for a position outside 0..1, which a getItemCount of 2 excludes; this
            // instance carries no order data.
            return OrderInfoFragment()
        }

        override fun getItemCount(): Int {
            return 2
        }
    }


    /**
     * super is not called, so back does not finish the activity; instead it calls intoBackground
     * and plays a voice prompt once.
     */
    override fun onBackPressed() {
        intoBackground(this)
        VoicePlayer.instance.playVoiceOnce("voice/back_run_accept")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it does not outlive the activity whose context it was built
        // with.
        orderDialog?.dismiss()
    }

    fun selectPage(position: Int) {
        // Assumes the pager exists in the layout; unlike initData, there is no null check here.
        findViewById<ViewPager2>(R.id.vp_content).setCurrentItem(position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderNoticeEvent(event: OrderNoticeEvent) {
        // Only cancellation notices show the dialog, passing the event's orderStatus; other
        // statuses are ignored.
        if(event.status == SimpleMessage.ORDER_CANCELED_NOTICE) {
            orderDialog?.showOrderMessage(event.orderStatus)
        }
    }
}
