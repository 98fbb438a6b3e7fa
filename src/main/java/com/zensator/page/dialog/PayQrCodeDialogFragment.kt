/*
 * Shows the configured WeChat and Alipay collection QR codes in a swipeable pager, with a title
 * naming the code on screen. The URLs are read from the AppPrefs config, WeChat first and then
 * Alipay, and each is added only when it is non-null. Glide loads each page's image. The title is
 * set once from the first non-empty URL and updated on every page change. Cancel closes the
 * dialog, while the tv_cash button only invokes callback and leaves dismissal to the caller.
 */
package com.zensator.page.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.api.OrderDataSource
import com.zensator.config.AppPrefs
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.travel.edriver.R
import java.util.ArrayList
import java.util.Objects

/**
 * 支付二维码对话框
 */
class PayQrCodeDialogFragment(
    val callback: () -> Unit
) : DialogFragment() {
    private var loadingDialog: QMUITipDialog? = null
    private val payRepository: OrderDataSource = OrderDataSource()
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    private fun dismissLoading() {
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_pay_qr_code, null)
        contentView.findViewById<TextView>(R.id.tv_cancel).setDebouncedClickListener {
            dialog?.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_cash).setDebouncedClickListener {
            callback.invoke()
        }
        // Order matters: onPageSelected treats index 0 as WeChat whenever a WeChat URL exists. If
        // only Alipay is set, its single page sits at index 0, the WeChat URL is null, and the
        // title reads Alipay.
        val dataList = ArrayList<String>()
        AppPrefs.instance.getConfigInfo().wechatQrcodeUrl?.let {
            dataList.add(it)
        }
        AppPrefs.instance.getConfigInfo().alipayQrcodeUrl?.let {
            dataList.add(it)
        }
        // If neither URL is non-empty, the title keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(AppPrefs.instance.getConfigInfo().wechatQrcodeUrl)) {
            contentView.findViewById<TextView>(R.id.tv_qr_code_title)?.text = "微信收款码"
        } else if (!TextUtils.isEmpty(AppPrefs.instance.getConfigInfo().alipayQrcodeUrl)) {
            contentView.findViewById<TextView>(R.id.tv_qr_code_title)?.text = "支付宝收款码"
        }
        val adapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_qr_code_picture) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // Binding Glide to this fragment ties each image load to the fragment's lifecycle.
                Glide.with(this@PayQrCodeDialogFragment)
                    .load(item)
                    .into(holder.getView<ImageView>(R.id.iv_qr_code_picture))
            }
        }
        adapter.addData(dataList)
        contentView.findViewById<ViewPager2>(R.id.vp_qr_code).adapter = adapter
        // Each page change re-evaluates the config, so the title follows the page the user swipes
        // to.
        contentView.findViewById<ViewPager2>(R.id.vp_qr_code).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 0 is the WeChat page when its URL added one; every other page is
                // Alipay.
                if (position == 0 && AppPrefs.instance.getConfigInfo().wechatQrcodeUrl != null) {
                    contentView.findViewById<TextView>(R.id.tv_qr_code_title)?.text = "微信收款码"
                } else {
                    contentView.findViewById<TextView>(R.id.tv_qr_code_title)?.text = "支付宝收款码"
                }
            }
        })
        builder.setView(contentView)
        val dialog = builder.create()
        // A transparent window background shows the layout's own shape instead of the default
        // dialog frame.
        Objects.requireNonNull(dialog.window)?.setBackgroundDrawable(ColorDrawable(0))
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Forwards the dismissal to onDismissListener only when one has been set.
        super.onDismiss(dialog)
        if (onDismissListener != null) {
            onDismissListener!!.onDismiss(dialog)
        }
    }
}
