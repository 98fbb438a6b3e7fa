package com.zensator.page.activity

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Labels tabs by pager position: finished orders, then unpaid orders.
 */
internal class OrderTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            when (position) {
                0 -> tab.text = "完成订单"
                1 -> tab.text = "未付款订单"
            }
        }
    }
