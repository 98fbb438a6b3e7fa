/*
 * Runs a form for filing an order on a customer's behalf: the customer's phone number plus a start
 * and an end point. The start comes from the shared LocationHolder fix or from a place picked in
 * SearchLocationActivity, and the end only from a picked place; both are written straight into
 * viewModel.createOrderRequest. A tap on the contacts area loads call records through the view
 * model, and they show in a popup list whose adapter reads the shared mPhoneList. Submitting
 * checks the input, asks for confirmation, calls createOrder, and hands the resulting order to
 * UserLocationOrderActivity before closing.
 */
package com.zensator.page.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.services.core.LatLonPoint
import com.zensator.bean.CallRecord
import com.zensator.common.imservice.IMessageService
import com.zensator.common.imservice.entity.SimpleMessage
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.event.LocationEvent
import com.zensator.location.LocationHolder
import com.zensator.util.dp2px
import com.zensator.util.toColorRes
import com.zensator.viewmodel.PublishOrderViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.silencedut.hub.Hub
import com.travel.edriver.R

import ext.hide
import ext.show
import ext.toast

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishOrderActivity : PermissionActivity<PublishOrderViewModel>() {

    /**
     * Created on the first call-record result and reused after that, so later results only refresh
     * the adapter.
     */
    private var popup: QMUIPopup? = null
    /**
     * Backs both the adapter and the popup click handler; index 0 is always a header row, not a
     * real record.
     */
    private val mPhoneList = arrayListOf<CallRecord>()
    private val phoneAdapter = PhoneListAdapter()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationEvent) {
        // Only the first event after permissionGranted is false fills the start point; later fixes
        // are ignored until the flag is cleared again.
        if (permissionGranted) {
            return
        }
        permissionGranted = true
        fillCurrentLocation()
    }

    //代驾单状态变更
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    fun onOrderNoticeEvent(event: OrderNoticeEvent) {
        // Priority 1 lets this subscriber see the event before lower-priority ones, and
        // cancelEventDelivery is allowed only in POSTING mode, so lower-priority subscribers never
        // receive a new-order notice while this screen is registered.
        if (event.status == SimpleMessage.NEW_ORDER_NOTICE) {
            Hub.getImpl(IMessageService::class.java).sendNewOrderResponse(2, event.orderId)
            //事件不再往下传递
            EventBus.getDefault().cancelEventDelivery(event)
        }
    }

    /**
     * Accepts exactly 11 digits: a 1, a second digit from 3 to 9, then nine more digits. For
     * example, 13812345678 passes, while 12812345678 (second digit 2) and a 10-digit input fail.
     */
    private fun isPhoneNumberValid(phoneNumber: String): Boolean {
        val regex = "^1[3-9]\\d{9}$"
        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(phoneNumber)
        return matcher.matches()
    }

    /**
     * Copies the current LocationHolder fix into the start label and the request; if location is
     * null, the coordinates and name are set to null.
     */
    private fun fillCurrentLocation() {
        findViewById<TextView>(R.id.tv_start_location_info)?.text = LocationHolder.placeName
        findViewById<TextView>(R.id.tv_start_location_info)?.setTextColor(toColorRes(R.color.c25))

        viewModel.createOrderRequest.startLat = LocationHolder.location?.latitude
        viewModel.createOrderRequest.startLon = LocationHolder.location?.longitude
        viewModel.createOrderRequest.startLocation = LocationHolder.location?.aoiName
        viewModel.createOrderRequest.startLat = LocationHolder.location?.latitude
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_order
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.run {
            setTitle("报单")
            setBottomDividerAlpha(0)
            addLeftBackImageButton().setDebouncedClickListener {
                finish()
            }
        }

        // With no fix yet, the start label keeps its hint text in the muted colour until
        // onLocationEvent or a picked place fills it.
        if (LocationHolder.location == null) {
            findViewById<TextView>(R.id.tv_start_location_info)?.setTextColor(toColorRes(R.color.c6e6e6e))
        } else {
            fillCurrentLocation()
        }

        // The type value is returned as the "type" extra and picks the start or end branch in
        // onActivityResult.
        findViewById<TextView>(R.id.tv_start_location_info)?.setDebouncedClickListener {
            SearchLocationActivity.start(
                this@PublishOrderActivity,
                type = 0
            )
        }
        findViewById<TextView>(R.id.tv_end_location_info)?.setDebouncedClickListener {
            SearchLocationActivity.start(
                this@PublishOrderActivity,
                type = 1
            )
        }

        // Call records are read only after the call-log permission is granted; the list arrives
        // later through callRecordsLiveData.
        findViewById<FrameLayout>(R.id.contract_container)?.setDebouncedClickListener {
            if (lacksCallLogPermission()) {
                requestCallLogPermission()
            } else {
                viewModel.fetchPhoneRecord(context = this)
            }
        }
        // Set click listener for the commit order button
        findViewById<RoundTextView>(R.id.tv_commit_order)?.setDebouncedClickListener {
            // The checks run in order: empty, then format, then location permission, then a start
            // point (a fix or a picked place), and only then the dialog.
            val phoneNumber = findViewById<EditText>(R.id.et_user_phone).text.toString().trim()
            if (TextUtils.isEmpty(phoneNumber)) {
                toast("请输入手机号")
                return@setDebouncedClickListener
            }
            if (!isPhoneNumberValid(phoneNumber)) {
                toast("手机号输入有误")
                return@setDebouncedClickListener
            }
            if (lacksLocationPermission()) {
                requestLocationPermission()
                return@setDebouncedClickListener
            }
            if (LocationHolder.location == null && viewModel.createOrderRequest.startLat == null) {
                toast("暂未获取到当前位置信息，请稍后再试")
                return@setDebouncedClickListener
            }

            QMUIDialog.MessageDialogBuilder(this@PublishOrderActivity).setTitle("温馨提示").setMessage("确定报单吗？")
                .addAction("确定") { dialog, _ ->
                    dialog.dismiss()
                    //报单
                    viewModel.createOrderRequest.userMobile = phoneNumber
                    // The phone number is stored on the request only after confirmation, so
                    // cancelling the dialog leaves the request unchanged.
                    viewModel.createOrder()
                }.create().show()
        }

        viewModel.run {
            // On success the form is finished, so pressing back from the next screen does not
            // return to a filled form.
            orderLiveData.observe(this@PublishOrderActivity) {
                UserLocationOrderActivity.start(this@PublishOrderActivity, it)
                finish()
            }

            // Each result replaces the whole list. For example, 3 records give 4 rows, and tapping
            // row 1 copies the first record's phone.
            callRecordsLiveData.observe(this@PublishOrderActivity) { list ->
                mPhoneList.clear()
                mPhoneList.addAll(list)

                mPhoneList.add(0, CallRecord("最近通话记录", ""))

                if (null == popup) {
                    popup = QMUIPopups.listPopup(
                        this@PublishOrderActivity,
                        dp2px(200),
                        dp2px(400),
                        phoneAdapter
                    ) { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                        if (position != 0) {
                            findViewById<EditText>(R.id.et_user_phone).setText(mPhoneList[position].phone.toString())
                            popup?.dismiss()
                        }
                    }
                } else {
                    phoneAdapter.notifyDataSetChanged()
                }

                popup?.show(
                    findViewById<LinearLayout>(
                        R.id.phone_container
                    )
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code, not the request code, is checked here, so the start and end searches
        // share one handler.
        if (1001 == resultCode) {
            val showPositionType = data?.getIntExtra("type", 0)
            val address = data?.getStringExtra("title")
            val latLonPoint = data?.getParcelableExtra<LatLonPoint?>("latLonPoint")

            // Type 0 updates the start point. Any other value, including null when data itself is
            // null, updates the end point. A missing "type" extra defaults to 0.
            if (null != showPositionType && 0 == showPositionType) {

                findViewById<TextView>(R.id.tv_start_location_info)?.setText(
                    address
                )

                viewModel.createOrderRequest.startLat = latLonPoint?.latitude
                viewModel.createOrderRequest.startLon = latLonPoint?.longitude
                viewModel.createOrderRequest.startLocation = address
            } else {
                findViewById<TextView>(R.id.tv_end_location_info)?.setText(
                    address
                )

                viewModel.createOrderRequest.bootEndLat = latLonPoint?.latitude
                viewModel.createOrderRequest.bootEndLon = latLonPoint?.longitude
                viewModel.createOrderRequest.bootEndLocation = address
            }

        }
    }

    /**
     * Reads mPhoneList directly, so notifyDataSetChanged is enough after the list is refilled.
     */
    private inner class PhoneListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return this@PublishOrderActivity.mPhoneList.size
        }

        override fun getItem(position: Int): Any {
            return this@PublishOrderActivity.mPhoneList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: PhoneViewHolder

            // Rows are recycled: a new row stores its PhoneViewHolder in the tag, and a reused row
            // reads it back instead of looking up its views again.
            if (convertView == null) {
                view = LayoutInflater.from(this@PublishOrderActivity)
                    .inflate(R.layout.item_call_record, parent, false)
                holder = PhoneViewHolder()

                holder.nameView = view.findViewById(R.id.tv_name_info)
                holder.phoneView = view.findViewById(R.id.tv_phone_info)

                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as PhoneViewHolder
            }
            holder.nameView?.text = this@PublishOrderActivity.mPhoneList[position].name
            // The header row hides its phone view; other rows must show it again because a
            // recycled header row would otherwise stay hidden.
            if (position == 0) {
                holder.phoneView?.hide()
            } else {
                holder.phoneView?.show()
                holder.phoneView?.text = this@PublishOrderActivity.mPhoneList[position].phone
            }
            return view
        }
    }

    /**
     * Caches a row's two text views so getView does not look them up on every bind.
     */
    class PhoneViewHolder {
        var nameView: TextView? = null
        var phoneView: TextView? = null
    }
}
