/*
 * Shows the user's leave records in a paged list with pull-to-refresh and load-more, lets them
 * submit a new request through a dialog, and lets them withdraw an existing one after confirming.
 * initData wires the views, subscribes to the view model's LiveData streams, and then triggers the
 * first fetch. Results come back through those observers, which stop the refresh or load-more
 * indicator and update the adapter. The create dialog is kept in a field so one instance is reused
 * and can be dismissed when the activity is destroyed.
 */
package com.zensator.page.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zensator.adapter.LeaveAdapter
import com.zensator.baselib.bean.LeaveBean
import com.zensator.common.base.BaseActivity
import com.zensator.page.dialog.CreateLeaveDialogFragment
import com.zensator.util.toColorRes
import com.zensator.viewmodel.LeaveViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.travel.edriver.R

/**
 * 请假管理
 */
class LeaveActivity : BaseActivity<LeaveViewModel>() {
    private var leaveAdapter: LeaveAdapter? = null
    private var createLeaveDialog: CreateLeaveDialogFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_leave
    }

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }
        mTopBar.setTitle("请假")
        //提交申请按钮
        val btnCreate = mTopBar.addRightTextButton("提交申请", R.id.tv_create)
        btnCreate.setTextColor(R.color.FFFFFF.toColorRes())
        btnCreate.setDebouncedClickListener { showCreateLeaveDialog() }

        leaveAdapter = LeaveAdapter()
        findViewById<RecyclerView>(R.id.rv_content)?.apply {
            layoutManager = LinearLayoutManager(this@LeaveActivity, RecyclerView.VERTICAL, false)
            adapter = leaveAdapter
        }
        leaveAdapter?.setEmptyView(R.layout.layout_empty)
        // A refresh reloads the first page and re-enables load-more. The load-more observer turns
        // it off again once a short or empty page marks the end.
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnRefreshListener {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(true)
            this.viewModel.fetchLeaveRecords()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnLoadMoreListener {
            this.viewModel.fetchMoreLeaveRecords()
        }
        // The clicked view is not checked, so every registered child view in a row opens the
        // withdraw prompt. The bean is captured before the dialog opens, so confirming acts on the
        // row that was tapped.
        leaveAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val leaveBean = adapter.getItem(position) as? LeaveBean ?: return@setOnItemChildClickListener
            QMUIDialog.MessageDialogBuilder(this).apply {
                setTitle("提示")
                setMessage("确定撤销吗？")
                addAction("取消") { dialog, _ ->
                    dialog?.dismiss()
                }
                addAction("确定") { dialog, _ ->
                    dialog?.dismiss()
                    this@LeaveActivity.viewModel.cancelLeave(leaveBean)
                }
                create().show()
            }
        }
        this.viewModel.leaveRecords.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
            leaveAdapter?.setNewData(it?.toMutableList())
        }
        this.viewModel.leaveRecordsError.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        }
        // The emitted bean is marked withdrawn locally and located with indexOf, which compares by
        // equality. A position above 0 redraws only that row; 0, or -1 when it is not found,
        // redraws every row.
        this.viewModel.cancelledLeave.observe(this) {
            it?.status = LeaveBean.STATUS_RETURN
            val index = leaveAdapter?.data?.indexOf(it) ?: -1
            if (index > 0) {
                leaveAdapter?.notifyItemChanged(index)
            } else {
                leaveAdapter?.notifyItemRangeChanged(0, leaveAdapter?.itemCount ?: 0)
            }
        }
        // An empty page, or one shorter than 20 items (for example 12), is treated as the last
        // page, so load-more stays disabled until the next refresh. Non-empty items are appended
        // to the list.
        this.viewModel.moreLeaveRecords.observe(this) {
            if (it.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
            } else {
                if (it.size < 20) {
                    findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
                }
                leaveAdapter?.addData(it)
            }
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }
        this.viewModel.moreLeaveError.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }
        this.viewModel.fetchLeaveRecords()
    }

    /**
     * 弹出新建请假申请的对话框
     */
    private fun showCreateLeaveDialog() {
        // The fragment is built once, with a callback that reloads the record list, and the same
        // instance is reused on later opens.
        if (createLeaveDialog == null) {
            createLeaveDialog = CreateLeaveDialogFragment {
                viewModel.fetchLeaveRecords()
            }
        }
        // Keeps the same fragment from being shown twice while its dialog is already visible, for
        // example after a fast second tap.
        if (createLeaveDialog?.dialog?.isShowing == true) {
            return
        }
        createLeaveDialog?.show(supportFragmentManager, CreateLeaveDialogFragment::class.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws when the
        // activity's state has already been saved.
        if (createLeaveDialog?.dialog?.isShowing == true) {
            createLeaveDialog?.dismissAllowingStateLoss()
        }
    }
}
