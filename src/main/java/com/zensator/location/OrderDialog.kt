/*
 * Shows a blocking notice when an order was cancelled by the system (status 1) or taken by another
 * driver (status 2), and stops any playing voice prompt. The activity is held weakly, and nothing
 * happens once it is gone, finishing or destroyed. One dialog is kept in a field. Confirming it
 * dismisses it, sets the driver work status to 1 and finishes every activity except MainActivity.
 */
package com.zensator.location

import android.app.Activity
import com.zensator.common.util.ActivityStack
import com.zensator.config.AppPrefs
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.lang.ref.WeakReference

class OrderDialog(activity: Activity) {

    private val activityRef = WeakReference<Activity>(activity)
    private var dialog: QMUIDialog? = null

    /**
     * The action index id is not used.
     */
    private fun dismissOnConfirm(dialog: QMUIDialog, id: Int) {
        dialog.dismiss()
        AppPrefs.instance.setDriverWorkStatus(1)
        ActivityStack.finishAllExcept("MainActivity")
    }

    /**
     * The field is cleared only when the dialog is showing, so a hidden dialog stays referenced.
     */
    fun dismiss() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * 订单状态通知
     */
    fun showOrderMessage(status: Int?) {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        var content: String? = null
        // Any other status, including null, leaves content null, so no dialog appears and the
        // voice is not stopped.
        when (status) {
            1 -> content = "该订单已被系统取消"
            2 -> content = "已被其他司机接单"
        }
        if (content != null) {
            // Rebuilt unless it is still showing, so a later notice shows its own message.
            if (dialog == null || !dialog!!.isShowing) {
                dialog = QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("温馨提示")
                    .setMessage(content)
                    .setCancelable(false) //设置为false时，点击取消键、空白处，对话框都不消失
                    .setCanceledOnTouchOutside(false)
                    .addAction("确定") { d, i -> dismissOnConfirm(d, i) }
                    .create()
            }
            // 停止播放语音
            VoicePlayer.instance.stopVoice()
            // show is skipped if the dialog is already visible, so a second notice leaves the
            // first message on screen.
            if (dialog == null) {
                return
            } else if (!dialog!!.isShowing) {
                dialog?.show()
            }
        }
    }


}
