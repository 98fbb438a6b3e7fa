/*
 * Shows a wallet balance read from the stored config and a paged, pull-to-refresh list of bill
 * entries loaded through BillDetailViewModel. A refresh turns load-more back on and reloads the
 * first page, and a load-more appends the next page. Success and error LiveData both stop the
 * matching spinner, so a failed request never leaves it running. An empty page or one shorter than
 * 20 items switches load-more off.
 */
package com.zensator.page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zensator.adapter.BillDetailAdapter
import com.zensator.common.base.BaseActivity
import com.zensator.config.AppPrefs
import com.zensator.viewmodel.BillDetailViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R
import kotlinx.android.synthetic.main.activity_bill_detail.*

/**
 * 账单明细Activity
 **/
class BillDetailActivity : BaseActivity<BillDetailViewModel>() {


    private val adapter by lazy { BillDetailAdapter() }

    override fun getLayoutId() = R.layout.activity_bill_detail

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("钱包")
        // A null balance shows as "0".
        tv_balance?.text = AppPrefs.instance.configInfo.balance ?: "0"
        rv_content?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_content?.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty)
        rtv_recharge.setDebouncedClickListener {
            RechargeActivity.start(this)
        }
        srl_refresh?.setOnRefreshListener {
            // Load-more is turned back on here because an earlier short page may have disabled it.
            srl_refresh.setEnableLoadMore(true)
            viewModel.loadBillDetails()
        }
        srl_refresh?.setOnLoadMoreListener {
            viewModel.loadMoreBillDetails()
        }
        viewModel.billDetailsLiveData.observe(this) {
            srl_refresh?.finishRefresh()
            // Null entries are dropped before the list is replaced, and a null list is passed
            // through as null.
            adapter.setNewData(it?.filterNotNull()?.toMutableList())
        }
        viewModel.billDetailsErrorLiveData.observe(this) {
            srl_refresh?.finishRefresh()
        }
        viewModel.moreBillDetailsLiveData.observe(this) {
            if (it.isNullOrEmpty()) {
                srl_refresh?.finishLoadMore()
                srl_refresh?.setEnableLoadMore(false)
            } else {
                // Example: a page of 12 items is under 20, so load-more is disabled and the 12 are
                // still appended. A full page of 20 leaves it enabled.
                if (it.size < 20) {
                    srl_refresh?.finishLoadMore()
                    srl_refresh?.setEnableLoadMore(false)
                }
                adapter.addData(it.filterNotNull())
            }
            // Runs on every branch, so the load-more spinner always stops.
            srl_refresh?.finishLoadMore()
        }
        viewModel.moreBillDetailsErrorLiveData.observe(this) {
            srl_refresh?.finishLoadMore()
        }

        viewModel.loadBillDetails()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 with RESULT_OK reloads the list; other results are ignored.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.loadBillDetails()
            }
        }
    }
}
