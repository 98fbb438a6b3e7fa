/*
 * Shows a paged list of notices with pull-to-refresh and load more. Refreshing and both retry
 * actions call viewModel.loadNotices, whose outcome arrives through noticeRecords or
 * noticeRecordsError. Load more calls loadMoreNotices, whose outcome arrives through
 * moreNoticeRecords or noticeLoadError. A first page replaces the adapter data and shows or hides
 * QMUIEmptyView, while later pages are appended. Each pull-to-refresh turns load more back on, and
 * a short or empty page turns it off. Tapping a row opens NoticeDetailActivity with that notice.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zensator.adapter.NoticeAdapter
import com.zensator.baselib.bean.NoticeBean
import com.zensator.common.base.BaseActivity
import com.zensator.viewmodel.NoticeViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.travel.edriver.R

class NoticeActivity: BaseActivity<NoticeViewModel>() {
    companion object{
        private fun onRefreshAction(activity: NoticeActivity, it: RefreshLayout){
            // A short page may have turned load more off, so a fresh first page turns it back on
            // before loading.
            activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setEnableLoadMore(true)
            activity.viewModel.loadNotices()
        }
        private fun onLoadMoreAction(activity: NoticeActivity, it: RefreshLayout){
            activity.viewModel.loadMoreNotices()
        }
        
        private fun onNoticesLoaded(activity: NoticeActivity, noticeList: List<NoticeBean>?){
            activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishRefresh()
            // A null or empty result shows the empty view with a retry action, and any other
            // result hides it. The adapter is still given the result.
            if (noticeList.isNullOrEmpty()){
                activity.findViewById<QMUIEmptyView>(R.id.qmui_empty_view)
                ?.show(false,"没有数据哦", "","刷新一下") { view -> onEmptyRetry(activity, view) }
            } else {
                activity.findViewById<QMUIEmptyView>(R.id.qmui_empty_view)?.hide()
            }
            activity.adapter?.setNewData(noticeList?.toMutableList())
            
        }
        
        /**
         * Unlike pull-to-refresh, this retry does not turn load more back on.
         */
        private fun onEmptyRetry(activity: NoticeActivity, view: View) {
            activity.viewModel.loadNotices()
        }
        
        /**
         * Rows already in the adapter stay behind the error view, and the list argument is not
         * used.
         */
        private fun onNoticesLoadFailed(activity: NoticeActivity, noticeList: List<NoticeBean>?){
            activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishRefresh()
            activity.findViewById<QMUIEmptyView>(R.id.qmui_empty_view)
                ?.show(false,"加载失败", null,"点击重试") { view -> onErrorRetry(activity, view) }
        }
        
        private fun onErrorRetry(activity: NoticeActivity, view: View) {
            activity.viewModel.loadNotices()
        }
        
        /**
         * A page with fewer than 20 items is treated as the last one. For example, 12 items are
         * appended and load more is turned off, while 20 items are appended and load more stays
         * on. A null or empty page appends nothing and turns load more off.
         */
        private fun onMoreNoticesLoaded(activity: NoticeActivity, moreNoticeList: List<NoticeBean>?){
            if( moreNoticeList.isNullOrEmpty() ) {
                activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
                activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
            } else {
                if( moreNoticeList.size < 20) {
                    activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
                    activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
                }
                activity.adapter?.addData(moreNoticeList)
            }
            // This runs on every path, so the load-more indicator always ends, including after a
            // full page.
            activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }
        
        /**
         * The bean argument is ignored, and rows already loaded stay.
         */
        private fun onMoreNoticesLoadFailed(activity: NoticeActivity, bean: NoticeBean?){
            activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }
        
        private fun onNoticeItemClick(activity: NoticeActivity, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            NoticeDetailActivity.start(activity, adapter.getItem(i) as NoticeBean)
        }
        
    }
    
    /**
     * This is created in initData, and the companion functions reach it through the activity they
     * are passed.
     */
    private var adapter: NoticeAdapter? = null
    
    override fun getLayoutId() = R.layout.activity_notice
    override fun initData(savedInstanceState: Bundle?) {
        adapter = NoticeAdapter()
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }
        mTopBar.setTitle("公告")

        findViewById<RecyclerView>(R.id.rv_content)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_content)?.adapter = adapter
        
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnRefreshListener { onRefreshAction(this, it) }
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnLoadMoreListener { onLoadMoreAction(this, it) }

        viewModel.noticeRecords.observe(this, androidx.lifecycle.Observer { onNoticesLoaded(this, it) })
        viewModel.noticeRecordsError.observe(this, androidx.lifecycle.Observer { onNoticesLoadFailed(this, it) })
        viewModel.moreNoticeRecords.observe(this, androidx.lifecycle.Observer { onMoreNoticesLoaded(this, it) })
        viewModel.noticeLoadError.observe(this, androidx.lifecycle.Observer { onMoreNoticesLoadFailed(this, it) })

        adapter?.setOnItemClickListener { adapter, view, i -> onNoticeItemClick(this, adapter, view, i) }
        
        // This is the first load, and it reports through the same observers as a refresh.
        viewModel.loadNotices()
    }
}
