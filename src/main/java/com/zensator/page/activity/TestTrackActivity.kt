/*
 * A debug screen that drives one AMapTrackClient by hand. It fills the service, terminal and track
 * id fields from saved config, then its buttons start sampling, stop uploading or reload the
 * trace. Two listeners are registered in initData before any button can be pressed, and each feeds
 * its own list. Upload results are appended to one list, while a trace query replaces the other
 * list's content. Only one list is visible at a time: start shows the uploads list and search
 * shows the results list.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.baselib.bean.AMapTrace
import com.zensator.baselib.bean.TerminalInfo
import com.zensator.baselib.http.basic.BaseResponse
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.config.AppPrefs
import com.zensator.track.AMapTrackClient
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R
import kotlinx.android.synthetic.main.activity_test_track.*

class TestTrackActivity : BaseActivity<BaseViewModel>() {

    private val logs = arrayListOf<String>()
    // One client per activity instance holds the ids, listeners and sampling state that every
    // button acts on.
    private val trackManager = AMapTrackClient()

    // Adds one row per upload callback, so the list keeps growing until the end or search button
    // clears it.
    class UploadResultListener(val adapter: BaseQuickAdapter<String, BaseViewHolder>) :
        AMapTrackClient.UploadListener {
        override fun onPointsUploaded(
            ps: List<TerminalInfo>,
            response: BaseResponse<Any>?
        ) {
            // The server's answer gives the success flag and its message.
            adapter.addData("上报轨迹${ps.size}:$ps,成功：${response?.isSuccess()},信息：${response?.message}")
        }
    }

    class SearchResultListener(val adapter: BaseQuickAdapter<String, BaseViewHolder>) :
        AMapTrackClient.TraceCallback {
        /**
         * The code and done flags are ignored. A null list becomes an empty one, so a failed query
         * clears earlier results. Three traces give three rows, each the trace's toString().
         */
        override fun onTraceResult(traces: List<AMapTrace>?, code: Int, done: Boolean) {
            val list = arrayListOf<String>()
            traces?.forEach {
                list.add(it.toString())
            }
            adapter.replaceData(list)
        }
    }

    override fun getLayoutId() = R.layout.activity_test_track

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.setTitle("轨迹")
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }

        rv_uploads.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val uploadsadapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.simple_item_1) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.text1, item)
            }
        }
        rv_uploads.adapter = uploadsadapter

        rv_searchs.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val searchadapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.simple_item_1) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.text1, item)
            }
        }
        rv_searchs.adapter = searchadapter


        trackManager.setUploadListener(UploadResultListener(uploadsadapter))
        trackManager.setTraceCallback(SearchResultListener(searchadapter))

        et_sid.setText(AppPrefs.configInfo.ampSId.toString())
        // A missing or zero terminal id falls back to the default one
        val savedId = AppPrefs.configInfo.ampTId?.toLong() ?: 665305969L
        val tid = if (savedId != 0L) savedId else 665305969L
        et_tid.setText(tid.toString())
        // An empty saved track id shows the text "240" in the field.
        if (TextUtils.isEmpty(AppPrefs.configInfo.ampTrId))
            et_trid.setText("240")
        else
            et_trid.setText(AppPrefs.configInfo.ampTrId.toString())

        btn_start_track.setDebouncedClickListener {
            // An empty or non-numeric field passes null, which the client replaces with the stored
            // or default id.
            trackManager.setIds(
                et_sid.text.toString().toLongOrNull(),
                et_tid.text.toString().toLongOrNull(),
                et_trid.text.toString().toIntOrNull()
            )
            // Switches the view to the uploads list before sampling, so new upload rows are
            // visible as they arrive.
            rv_uploads.visibility = View.VISIBLE
            rv_searchs.visibility = View.GONE
            trackManager.startSampling()
        }

        btn_end_track.setDebouncedClickListener {
            // The adapter's backing list is cleared in place, so notifyDataSetChanged is needed
            // for the view to drop the old rows.
            uploadsadapter.data.clear()
            uploadsadapter.notifyDataSetChanged()
            trackManager.stopUploading()
        }

        // Hides the upload log and clears it. Results arrive later through SearchResultListener
        // into the now visible list.
        btn_search.setDebouncedClickListener {
            rv_uploads.visibility = View.GONE
            rv_searchs.visibility = View.VISIBLE
            uploadsadapter.data.clear()
            uploadsadapter.notifyDataSetChanged()
            trackManager.reloadTrace()
        }
    }
}
