/*
 * Shows orders open for grabbing in a pull-to-refresh list with load-more disabled. The grab
 * button asks for confirmation, then calls acceptOrder. A non-null accept result opens
 * UserLocationOrderActivity and closes this screen. Error codes and hall notices from the event
 * bus both trigger a reload. The screen is kept on, and checkPermissions runs before the first
 * load.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zensator.adapter.OrderPoolAdapter
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.imservice.entity.SimpleMessage
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.viewmodel.HallViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.travel.edriver.R
import kotlinx.android.synthetic.main.activity_hall.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HallActivity : PermissionActivity<HallViewModel>(), OnItemClickListener,
    OnItemChildClickListener {

    private var adapter: OrderPoolAdapter? = null

    override fun getLayoutId() = R.layout.activity_hall

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("抢单大厅")
        rv_content.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = OrderPoolAdapter()
        // Only the child-click listener is registered on the adapter.
        adapter?.setOnItemChildClickListener(this)
        rv_content.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty)
        refreshlayout?.setEnableLoadMore(false)
        refreshlayout?.setOnRefreshListener {
            viewModel.loadHallOrders()
        }
        viewModel.hallOrders.observe(this) {
            refreshlayout.finishRefresh()
            adapter?.setNewData(it?.toMutableList())
        }
        // An empty result only stops the spinner; the rows already shown stay in place.
        viewModel.emptyOrders.observe(this) {
            refreshlayout.finishRefresh()
        }

        viewModel.acceptResult.observe(this) {
            // A null accept result is ignored, so the screen stays open.
            if (it == null) return@observe
            UserLocationOrderActivity.start(this, it)
            finish()
        }
        // Any emitted error code reloads the list, whatever its value.
        viewModel.errorCode.observe(this) {
            viewModel.loadHallOrders()
        }
        //不锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        checkPermissions()
        viewModel.loadHallOrders()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A row whose item is null or not a UserOrderBean is ignored.
        val item = (adapter.getItem(position) as? UserOrderBean) ?: return
        // Only the grab button reacts; taps on other child views do nothing.
        if (view.id == R.id.btn_grab) {
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确定抢单吗？")
                .addAction("取消") { dialog, _ ->
                    dialog?.dismiss()
                }.addAction("确定") { dialog, _ ->
                    dialog?.dismiss()
                    viewModel.acceptOrder(item)
                }.create().show()
        }
    }

    override fun postPermissionGrantedEvent() {
        super.postPermissionGrantedEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returning true opts this screen into event bus delivery for onOrderNoticeEvent.
     */
    override fun useEventBus() = true

    /**
     * Delivered on the main thread. Only HALL_ORDER_NOTICE reloads the list; other statuses are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderNoticeEvent(event: OrderNoticeEvent) {
        if (event.status == SimpleMessage.HALL_ORDER_NOTICE) {
            viewModel.loadHallOrders()
        }
    }
}
