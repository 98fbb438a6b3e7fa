/*
 * Shows the fee breakdown of an order from a SettlementBean. The bean first comes from the
 * fragment arguments and is later replaced by whatever the view model's settlementLiveData emits.
 * The driver can apply a coupon code, either typed in or filled from a scan result. The
 * cash-receipt button opens a PayQrCodeDialogFragment whose callback asks the view model to set
 * the order status to 9. When statusResult later reports 9 with a null message, the dialog closes,
 * the driver work status is set to 1, and the activity finishes; a non-null message is only shown
 * as a toast.
 */
package com.zensator.page.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseFragment
import com.zensator.common.util.CommonUtils
import com.zensator.config.AppPrefs
import com.zensator.page.activity.CouponScanActivity
import com.zensator.page.dialog.PayQrCodeDialogFragment
import com.zensator.util.format2
import com.zensator.viewmodel.CostDetailViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R

class CostDetailFragment : BaseFragment<CostDetailViewModel>() {
    companion object Factory {
        /**
         * These keys must match the ones read back in initView. Either bean may be null, and a
         * null order turns off every action in the screen.
         */
        fun newInstance(orderBean: UserOrderBean?, feeBean: SettlementBean?): CostDetailFragment {
            val args = Bundle()
            args.putSerializable("USER_ORDER_BEAN", orderBean)
            args.putSerializable("ORDER_FEE_BEAN", feeBean)

            // 创建新的fragment，并传递参数
            val fragment = CostDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var orderBean: UserOrderBean? = null
    /**
     * This dialog is created on the first cash-receipt tap and then reused, so the status callback
     * is built only once.
     */
    private var payQrCodeDialog: PayQrCodeDialogFragment? = null
    private var settlementBean: SettlementBean? = null


    /**
     * Does nothing until a settlement bean is present. It dereferences view, so it must run only
     * while the fragment's view exists.
     */
    private fun updateFeeViews() {
        settlementBean?.also { fb ->
            view!!.findViewById<TextView>(R.id.tv_distance).text = "里程(${fb.drivingMileage.format2()}km)"
            view!!.findViewById<TextView>(R.id.tv_drive_time).text = "行驶时长(${fb.drivingTime}分钟)"
            view!!.findViewById<TextView>(R.id.tv_wait_time).text = "等待时长(${fb.waitTime}分钟)"

            view!!.findViewById<TextView>(R.id.tv_basic_fee).text = "${fb.startFee.format2()}元"
            view!!.findViewById<TextView>(R.id.tv_distance_price).text = "${fb.drivingFee.format2()}元"
            view!!.findViewById<TextView>(R.id.tv_drive_time_price).text = "${fb.drivingTimeFee.format2()}元"
            view!!.findViewById<TextView>(R.id.tv_wait_time_price).text = "${fb.waitFee.format2()}元"
            view!!.findViewById<TextView>(R.id.tv_area_price).text = "${fb.fenceFee.format2()}元"
            view!!.findViewById<TextView>(R.id.tv_remote_service_price).text = "${fb.remoteFee.format2()}元"
            view!!.findViewById<TextView>(R.id.tv_add_price_num_price).text = "${fb.upMultiple.format2()}倍"
            view!!.findViewById<TextView>(R.id.tv_add_price_price).text = "${fb.upMultipleFee.format2()}元"
            // The three coupon fields are summed, with a missing field counted as 0. For example,
            // couponFee 5, firstCouponFee null and startCouponFee 2 show 7 passed through format2.
            view!!.findViewById<TextView>(R.id.tv_coupon_price).text = "${((fb.couponFee ?: 0f) + (fb.firstCouponFee ?: 0f) + (fb.startCouponFee ?: 0f)).format2()}元"
            view!!.findViewById<TextView>(R.id.tv_total_price).text = "${fb.actTotalFee.format2()}元"
        }
    }

    /**
     * Only a first value of 9 is acted on, the same code the dialog callback passes to
     * changeOrderStatus. Other codes are ignored.
     */
    private fun onPayStatus(status: Pair<Int, String?>) {
        if (9 == status.first) {
            if (status.second == null) {
                // The AllowingStateLoss variant avoids an exception if the status arrives after
                // the activity has saved its state.
                payQrCodeDialog?.dismissAllowingStateLoss()
                AppPrefs.setDriverWorkStatus(1)
                activity?.finish()
            } else {
                CommonUtils.showToast(status.second!!)
            }
        }
    }

    private fun onSettlementUpdated(fb: SettlementBean) {
        settlementBean = fb
        updateFeeViews()
    }

    private fun startCouponScan() {
        startActivityForResult(Intent(activity, CouponScanActivity::class.java), 1001)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // as? yields null when the argument is missing or has another type, and then the early
        // return below applies.
        orderBean = arguments?.getSerializable("USER_ORDER_BEAN") as? UserOrderBean
        settlementBean = arguments?.getSerializable("ORDER_FEE_BEAN") as? SettlementBean

        // This observer is registered before the null-order check, so status results are handled
        // even for an empty screen.
        viewModel.statusResult.observe(viewLifecycleOwner, ::onPayStatus)

        // With no order, no click listener and no settlement observer are set, and the fee rows
        // are never filled.
        if (null == orderBean) return

        view!!.findViewById<View>(R.id.rtv_use_coupon).setDebouncedClickListener {
            val etCouponCode = view!!.findViewById<EditText>(R.id.et_coupon).text.toString()
            // The code is trimmed, so whitespace-only input counts as empty and produces the toast
            // rather than a request.
            val couponCode = etCouponCode.trim()
            if (!TextUtils.isEmpty(couponCode)) {
                orderBean?.orderId?.let {
                    viewModel.useCoupon(it, couponCode)
                }
            } else {
                CommonUtils.showToast("请输入优惠券码")
            }
        }

        view!!.findViewById<View>(R.id.ibtn_coupon).setDebouncedClickListener {
            startCouponScan()
        }

        view!!.findViewById<View>(R.id.tv_cash_receipt).setDebouncedClickListener {
            if (null == payQrCodeDialog) {
                payQrCodeDialog = PayQrCodeDialogFragment {
                    // orderBean is non-null here because initView returned early otherwise.
                    viewModel.changeOrderStatus(orderBean!!.orderId!!, 9)
                }
            }
            // Showing is skipped while the dialog is already visible, so repeated taps do not
            // stack copies.
            if (null == payQrCodeDialog || payQrCodeDialog!!.dialog == null || !payQrCodeDialog!!.dialog!!.isShowing) {
                payQrCodeDialog?.show(childFragmentManager, PayQrCodeDialogFragment::class.simpleName)
            }
        }

        viewModel.settlementLiveData.observe(this, ::onSettlementUpdated)

        // This draws the fees from the argument bean right away, before any update arrives from
        // the view model.
        updateFeeViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This matches the request code 1001 used in startCouponScan. A cancelled scan or an empty
        // SCAN_RESULT leaves the field unchanged, and the code is only applied when the user taps
        // the use-coupon button.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val couponCode = data?.getStringExtra("SCAN_RESULT")
            if (!TextUtils.isEmpty(couponCode)) {
                view?.findViewById<EditText>(R.id.et_coupon)?.setText(couponCode)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cost_detail
    }
}
