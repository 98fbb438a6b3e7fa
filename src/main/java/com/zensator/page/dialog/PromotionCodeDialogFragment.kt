/*
 * Shows a dialog that loads the image at the constructor's url into the iv_qr_code view, with a
 * debounced close button and a transparent window background. Closing the dialog goes through
 * onDismiss, which calls the framework's dismissal handling first and then passes the event on to
 * dismissListener when one is held.
 */
package com.zensator.page.dialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.zensator.config.AppPrefs
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R
import java.util.ArrayList

class PromotionCodeDialogFragment(private val url: String) : DialogFragment() {

    private var dismissListener: DialogInterface.OnDismissListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_promotion_code, null)
        // Dismissing here ends up in onDismiss below, so dismissListener is notified on this path
        // too. The debounce stops rapid taps from dismissing more than once.
        dialogView.findViewById<TextView>(R.id.tv_close).setDebouncedClickListener {
            dialog?.dismiss()
        }
        val urls = ArrayList<String>()
        AppPrefs.apply {
            this.configInfo.wechatQrcodeUrl?.let { urls.add(it) }
            this.configInfo.alipayQrcodeUrl?.let { urls.add(it) }
        }
        // Glide.with(this) ties the image request to this fragment's lifecycle, so the load is
        // dropped when the fragment goes away.
        Glide.with(this)
            .load(url)
            .into(dialogView.findViewById<ImageView>(R.id.iv_qr_code))
        builder.setView(dialogView)
        val dialog = builder.create()
        //去除白色对话框背景
        val window: Window = dialog.window!!
        // Without a transparent background, the layout would sit on the dialog's default white
        // panel.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after super so the fragment's own dismissal handling finishes first. A null
        // listener is skipped.
        dismissListener?.onDismiss(dialog)
    }
}
