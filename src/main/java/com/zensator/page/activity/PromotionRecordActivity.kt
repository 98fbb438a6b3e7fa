/*
 * Lists promotion records with pull-to-refresh and paging. Refresh and load-more gestures call the
 * view model, and four LiveData observers react: a first page replaces the list, a further page is
 * appended, and either error only stops the matching spinner. Load more is switched off once a
 * page comes back empty or short, and each refresh switches it on again.
 */
package com.zensator.page.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zensator.adapter.PromotionRecordAdapter
import com.zensator.common.base.BaseActivity
import com.zensator.viewmodel.PromotionViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.travel.edriver.R

/**
 * 推广战绩
 */
class PromotionRecordActivity : BaseActivity<PromotionViewModel>() {
    /**
     * 列表适配器
     */
    private var adapter: PromotionRecordAdapter? = null

    override fun getLayoutId() = R.layout.activity_promotion_record

    override fun initData(bundle: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("我的推广战绩")

        adapter = PromotionRecordAdapter()
        findViewById<RecyclerView>(R.id.rv_content)?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
        // Shown by the adapter when the list it holds is empty.
        adapter?.setEmptyView(R.layout.comm_empty_view)

        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.let {
            it.setOnRefreshListener {
                // Re-enables load more, which a short or empty page may have disabled, before
                // reloading the first page.
                findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(true)
                viewModel.loadPromotionRecords()
            }
            it.setOnLoadMoreListener { viewModel.loadMorePromotionRecords() }
        }

        viewModel.promotionRecords.observe(this) { records ->
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
            // Replaces the whole list with the new first page.
            adapter?.setNewData(records?.toMutableList())
        }

        // An error leaves the current list as it is and only ends the refresh animation.
        viewModel.promotionRecordsError.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        }

        viewModel.morePromotionRecords.observe(this) {
            // A null or empty page means there is no more data, so load more is turned off.
            if(it.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
            }else {
                // A page of fewer than 20 items is appended and also ends paging. For example, 12
                // items are added and load more is disabled, while exactly 20 leaves it enabled.
                if(it.size < 20) {
                    findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
                }
                adapter?.addData(it)
            }
            // Runs on every page result, so the load-more spinner always stops.
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }

        viewModel.promotionLoadError.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }

        // Starts the first load when the screen opens.
        viewModel.loadPromotionRecords()
    }
}
