/*
 * Shows a pull-to-refresh, paged list of user orders for one order type taken from the fragment
 * arguments, and opens the detail screen for a tapped order. Refresh and load-more gestures call
 * the view model, whose four LiveData streams replace or append adapter rows and end the matching
 * spinner. The first page is requested last in initView, after every observer is attached.
 */
package com.zensator.page.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zensator.adapter.UserOrderAdapter
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseFragment
import com.zensator.page.activity.OrderDetailActivity
import com.zensator.viewmodel.UserOrderViewModel
import com.travel.edriver.R
import kotlinx.android.synthetic.main.comm_refresh_load.*

class UserOrderFragment : BaseFragment<UserOrderViewModel>(), OnItemClickListener {

    companion object {
        /**
         * Stores the type under the "type" key that initView reads back; fragment arguments
         * survive fragment re-creation, unlike constructor parameters.
         */
        fun newInstance(type: Int): UserOrderFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = UserOrderFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0
    private var orderAdapter: UserOrderAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.comm_refresh_load
    }

    override fun initView(bundle: Bundle?) {
        type = arguments?.getInt("type", 0) ?: 0
        rv_content.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        orderAdapter = UserOrderAdapter()
        orderAdapter?.setOnItemClickListener(this)
        rv_content.adapter = orderAdapter
        orderAdapter?.setEmptyView(R.layout.view_no_data)
        refreshlayout?.setOnRefreshListener {
            // Each refresh restarts paging, so load more is re-enabled after an earlier short page
            // turned it off.
            refreshlayout.setEnableLoadMore(true)
            viewModel.refreshOrders(type)
        }
        refreshlayout?.setOnLoadMoreListener {
            viewModel.loadMoreOrders(type)
        }
        viewModel.refreshResult.observe(this, Observer {
            refreshlayout.finishRefresh()
            orderAdapter?.setNewData(it?.toMutableList())
        })
        viewModel.refreshError.observe(this, Observer {
            refreshlayout.finishRefresh()
        })
        viewModel.loadMoreResult.observe(this, Observer {
            // A null or empty page means there is no more data, so load more is turned off.
            if (it.isNullOrEmpty()) {
                refreshlayout.finishLoadMore()
                refreshlayout.setEnableLoadMore(false)
            } else {
                // a page shorter than 20 items is the last one
                if (it.size < 20) {
                    refreshlayout.finishLoadMore()
                    refreshlayout.setEnableLoadMore(false)
                }
                // Pages are appended either way: a page of 12 items is added and load more stops,
                // while a page of 20 is added and the next scroll requests another page.
                orderAdapter?.addData(it)
            }
            refreshlayout.finishLoadMore()
        })
        viewModel.loadMoreError.observe(this, Observer {
            refreshlayout.finishLoadMore()
        })
        viewModel.refreshOrders(type)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The as? cast gives null for a missing item or an item of another type, and the tap is
        // then ignored.
        val userOrderBean = adapter.getItem(position) as? UserOrderBean
        if (userOrderBean == null) {
            return
        }
        activity?.let {
            OrderDetailActivity.start(it, userOrderBean)
        }
    }

}
