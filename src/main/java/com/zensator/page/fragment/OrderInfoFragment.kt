/*
 * Shows an order's details and settlement figures and offers dialing either the customer service
 * number or the order's user. newInstance stores both beans as Serializable arguments under fixed
 * keys. initView reads them back with safe casts, so a missing or wrongly typed entry becomes
 * null, and then fills the views in bindViews. The next-step button asks a hosting
 * PostOrderActivity to show page 1 and does nothing under any other host.
 */
package com.zensator.page.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseFragment
import com.zensator.common.base.BaseViewModel
import com.zensator.config.AppPrefs
import com.zensator.page.activity.PostOrderActivity
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R

class OrderInfoFragment : BaseFragment<BaseViewModel>() {

    private var order: UserOrderBean? = null

    private var settlement: SettlementBean? = null

    override fun getLayoutId(): Int = R.layout.fragment_order_info


    override fun initView(savedInstanceState: Bundle?) {
        val bundle = arguments
        // These keys must match the ones written in newInstance.
        order = bundle?.getSerializable("USER_ORDER_BEAN") as? UserOrderBean
        settlement = bundle?.getSerializable("ORDER_FEE_BEAN") as? SettlementBean
        bindViews()
        // The !! throws if the view is missing or the layout lacks this id.
        view?.findViewById<View>(R.id.tv_link_customer)!!.setDebouncedClickListener {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is required.
                data = Uri.parse("tel:${AppPrefs.instance.configInfo.customerPhone}")
            }
            startActivity(intent)
        }
    }

    private fun bindViews() {
        // The placeholder shows while loading and the error drawable shows if loading fails.
        Glide.with(this).load(order?.userAvatar).placeholder(R.drawable.pic_default).error(R.drawable.pic_default).into(view?.findViewById<ImageView>(R.id.iv_avatar)!!)
        // A null settlement or mileage prints as "nullkm", while the two times fall back to 0.
        view?.findViewById<TextView>(R.id.tv_drive_distance)!!.text = "${settlement?.drivingMileage}km"
        view?.findViewById<TextView>(R.id.tv_drive_time)!!.text = "${settlement?.drivingTime ?: 0}分钟"
        view?.findViewById<TextView>(R.id.tv_wait_time)!!.text = "${settlement?.waitTime ?: 0}分钟"
        view?.findViewById<View>(R.id.tv_next_step)!!.setDebouncedClickListener {
            (activity as? PostOrderActivity)?.selectPage(1)
        }
        // A null location shows the fixed fallback text instead.
        view?.findViewById<TextView>(R.id.tv_start_location_info)!!.text = order?.startLocation ?: "待定"
        view?.findViewById<TextView>(R.id.tv_end_location_info)!!.text = order?.bootEndLocation ?: "待定"
        // These template strings print the literal text null for missing fields.
        view?.findViewById<TextView>(R.id.tv_order_id)!!.text = "订单编号：${order?.orderId}"
        view?.findViewById<TextView>(R.id.tv_user_name)!!.text = "客户名字：${order?.userName}"
        view?.findViewById<TextView>(R.id.tv_order_type)!!.text = "订单类型：${order?.sourceStr}"
        view?.findViewById<TextView>(R.id.tv_company)!!.text = "所属公司：${order?.orderCompanyName}"
        view?.findViewById<TextView>(R.id.tv_create_time)!!.text = "创建时间：${order?.createTime}"
        // Dials the order's own user mobile, unlike the customer-service button in initView.
        view?.findViewById<View>(R.id.ibtn_call)!!.setDebouncedClickListener {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:${order?.userMobile}")
            }
            startActivity(intent)
        }
    }

    companion object Factory {

        /**
         * Either bean may be null; a null is stored under its key and read back as null.
         */
        fun newInstance(bean: UserOrderBean?, fee: SettlementBean?): OrderInfoFragment {
            val fragment = OrderInfoFragment()
            val args = Bundle()
            args.putSerializable("USER_ORDER_BEAN", bean)
            args.putSerializable("ORDER_FEE_BEAN", fee)
            fragment.arguments = args
            return fragment
        }
    }


}
