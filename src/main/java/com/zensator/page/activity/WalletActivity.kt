/*
 * Shows the wallet screen: a back button that closes the activity, a title, and a vertical
 * RecyclerView backed by a GradeDetailAdapter created in initData.
 */
package com.zensator.page.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zensator.adapter.GradeDetailAdapter
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R

class WalletActivity: BaseActivity<BaseViewModel>() {
    private var adapter: GradeDetailAdapter?=null
    override fun getLayoutId()= R.layout.activity_wallet
    override fun initData(savedInstanceState: Bundle?) {
        adapter=GradeDetailAdapter()
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("钱包")
        val recyclerView: RecyclerView? =findViewById(R.id.rv_content)
        recyclerView?.run {
            layoutManager= LinearLayoutManager(this@WalletActivity, RecyclerView.VERTICAL,false)
        }
        recyclerView?.run {
            // The qualified this@WalletActivity is needed because a bare adapter inside run would
            // name the RecyclerView's own property, assigning it to itself.
            adapter=this@WalletActivity.adapter
        }
    }
}
