/*
 * Lists the drivers for a group id and lets the user dial any of them. start puts the id in the
 * intent, initData reads it once, and loadData passes it to the view model on open and on each
 * pull-to-refresh. Results and errors arrive through two LiveData observers; both stop the refresh
 * spinner, and only a result replaces the list.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zensator.adapter.SameOrderAdapter
import com.zensator.baselib.bean.SameOrderDriverData
import com.zensator.common.base.BaseActivity
import com.zensator.viewmodel.SameOrderDriverViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R
import kotlinx.android.synthetic.main.activity_same_order_driver.*

/**
 * 同单司机
 */
class SameOrderDriverActivity : BaseActivity<SameOrderDriverViewModel>() {

    companion object {
        /**
         * groupId may be null; it is stored as given and passed through to the view model.
         */
        fun start(context: Context, groupId: String?) {
            val intent = Intent(context, SameOrderDriverActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_near_driver
    }

    private var adapter: SameOrderAdapter? = null
    private var groupId: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("同单司机")

        groupId = intent.getStringExtra("groupId")

        adapter = SameOrderAdapter()
        rv_content?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_content?.adapter = adapter
        // Child clicks on anything other than a SameOrderDriverData are ignored. A driver click
        // opens the dialer with a tel: URI; ACTION_DIAL only fills in the number and does not
        // place the call.
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.getItem(i)
            if (item !is SameOrderDriverData) return@setOnItemChildClickListener
            val intent = Intent("android.intent.action.DIAL")
            intent.data = Uri.parse("tel:${item.mobile}")
            startActivity(intent)
        }
        adapter?.setEmptyView(R.layout.comm_empty_view)
        // Load-more is off, so each refresh fetches the whole list in one request.
        srl_refresh.setEnableLoadMore(false)
        srl_refresh?.setOnRefreshListener {
            loadData()
        }
        viewModel.drivers.observe(this) {
            srl_refresh.finishRefresh()
            // The whole list is replaced with a mutable copy of the emitted list.
            adapter?.setNewData(it?.toMutableList())
        }
        // On error the spinner stops and the rows already shown stay as they were.
        viewModel.driversError.observe(this) {
            srl_refresh.finishRefresh()
        }

        loadData()
    }

    private fun loadData() {
        viewModel.loadSameOrderDrivers(groupId)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
