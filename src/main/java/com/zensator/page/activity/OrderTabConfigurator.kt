package com.zensator.page.activity

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Labels tabs by pager position; any position other than 0 gets no text.
 */
internal class OrderTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            when (position) {
                0 -> tab.text = "完成订单"
            }
        }
    }
