/*
 * Shows a pull-to-refresh list of nearby drivers, fetched for the position held by LocationHolder,
 * and opens the phone dialer when a driver's row control is tapped. initData sets up the adapter,
 * the refresh listener and both LiveData observers before the first loadNearDrivers call, so
 * results that arrive later find the list ready. The success and error observers both stop the
 * refresh spinner, but only success replaces the rows. The companion functions receive the
 * activity as a parameter, which lets them reach its private adapter and loadNearDrivers.
 */
package com.zensator.page.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zensator.adapter.NearDriverAdapter
import com.zensator.baselib.bean.NearDriverData
import com.zensator.baselib.bean.NearDriverRequest
import com.zensator.common.base.BaseActivity
import com.zensator.location.LocationHolder
import com.zensator.viewmodel.NearDriverViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.travel.edriver.R

class NearDriverActivity : BaseActivity<NearDriverViewModel>() {
    private var adapter: NearDriverAdapter? = null
    
    companion object {
        private fun dialDriver(activity: NearDriverActivity, adapter: BaseQuickAdapter<*, *>, view: View, position:Int) {
            // If the item at the position is missing or is not a NearDriverData, nothing happens.
            val data = adapter.getItem(position) as? NearDriverData ?: return
            
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            val data2 = Uri.parse("tel:${data.mobile}")
            intent.data = data2
            //根据意图跳转到拨号界面，
            activity.startActivity(intent)
        }
        
        private fun onRefresh(activity: NearDriverActivity, it: RefreshLayout) {
            activity.loadNearDrivers()
        }
        
        private fun onDriversLoaded(activity: NearDriverActivity, list: List<NearDriverData>?) {
            activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
            // The whole list is replaced, not appended to, so each refresh shows only the latest
            // result.
            activity.adapter?.setNewData(list?.toMutableList())
        }
        
        /**
         * The list argument is ignored, so rows from the last successful load stay on screen.
         */
        private fun onDriversLoadFailed(activity: NearDriverActivity, list: List<NearDriverData>?) {
            activity.findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        }
    }
    
    private fun loadNearDrivers() {
        val locationHolder = LocationHolder.instance
        val location = locationHolder.location
        // Without a location fix no request is sent, and a running refresh ends here.
        if (location != null) {
            viewModel.getNearDrivers(NearDriverRequest(
                location.latitude.toString(),
                location.longitude.toString(),
                locationHolder.placeName,
            ))
        } else {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishRefresh()
        }
    }
    
    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("附近司机")
        
        adapter = NearDriverAdapter()
        findViewById<RecyclerView>(R.id.rv_content)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_content)?.adapter = adapter
        
        // This is a child-view click listener, so it fires only for views the adapter registers as
        // clickable children, not for taps on the whole row.
        adapter?.setOnItemChildClickListener { adapter, view, position -> dialDriver(this, adapter, view, position) }
        adapter?.setEmptyView(R.layout.comm_empty_view)

        // Load more is turned off, so pull-to-refresh is the only way to reload.
        findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnRefreshListener {  onRefresh(this, it) }
        
        viewModel.nearDrivers.observe(this, androidx.lifecycle.Observer { onDriversLoaded(this, it) })
        viewModel.nearDriversError.observe(this, androidx.lifecycle.Observer { onDriversLoadFailed(this, it) })
        
        //加载附近司机
        loadNearDrivers()
    }
    
    override fun getLayoutId(): Int = R.layout.activity_near_driver
    
    override fun onDestroy() {
        super.onDestroy()
    }
}
