/*
 * Shows the user's orders as two tabbed pages, finished and unpaid, each a UserOrderFragment built
 * for its position. initData sets up the top bar and gives the pager a PagerAdapter. It then links
 * tabs and pager through TabLayoutMediator, whose labels come from OrderTabConfigurator.
 */
package com.zensator.page.activity

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.page.fragment.UserOrderFragment
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R

class UserOrderActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId() = R.layout.activity_user_order
    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.setTitle("我的订单")
        mTopBar.updateBottomDivider(0,0,0,0)

        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        val tab: TabLayout? = findViewById(R.id.tab_main)
        tab?.run {
            addTab(this.newTab().setText("完成订单"))
            val viewpager: ViewPager2? = this@UserOrderActivity.findViewById(R.id.vp_content)
            // lifecycle resolves to the activity's, since the TabLayout receiver of run has no
            // such property.
            viewpager?.adapter = PagerAdapter(this@UserOrderActivity.supportFragmentManager, lifecycle)
            // Swiping is turned off, so pages change only when a tab is tapped.
            viewpager?.isUserInputEnabled = false
            viewpager?.let { TabLayoutMediator(this, it, OrderTabConfigurator()).attach() }
        }

    }

    class PagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun createFragment(position: Int): Fragment {
            // The position, 0 or 1, is passed to newInstance and matches the tab order in
            // OrderTabConfigurator.
            return UserOrderFragment.newInstance(position)
        }

        /**
         * Finished orders (type 0) and unpaid orders (type 1), labelled by OrderTabConfigurator.
         */
        override fun getItemCount() = 2
    }
}
