/*
 * Collects a leave period and a reason in a dialog, submits them to the backend and then notifies
 * the caller. Tapping either time label opens a date-time picker that writes the formatted choice
 * into startTime or endTime and echoes it on that label. The commit button checks both times and
 * the reason, shows a blocking loading tip, and calls createLeave inside a background task. It
 * then returns to the UI thread to hide the tip. On success the dialog dismisses itself before
 * callback runs; on failure it stays open and toasts the server message if there is one.
 */
package com.zensator.page.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zensator.api.AppDataSource
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.DateUtils
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.component.task.coroutine.taskRunOnUiThread
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R
import java.util.Objects

/**
 * 请假申请对话框
 */
class CreateLeaveDialogFragment(
    val callback: () -> Unit
) : DialogFragment() {
    private var loadingDialog: QMUITipDialog? = null
    private val leaveRepository: AppDataSource = AppDataSource()
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Both stay null until picked and then hold "yyyy-MM-dd HH:mm:ss" strings; commit refuses to
     * submit while either is empty.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * 显示加载提示窗
     */
    private fun showLoading() {
        // The tip is built on first use and reused afterwards; it is non-cancellable so the user
        // cannot close it while the request runs.
        if (loadingDialog == null) {
            loadingDialog = QMUITipDialog.Builder(activity)
                .setIconType(1)
                .setTipWord("加载中")
                .create()
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.setCanceledOnTouchOutside(false)
        }
        loadingDialog!!.show()
    }

    /**
     * Evaluated once, on the first picker open, so both pickers share the same default and
     * minimum. For example, opening the start picker at 09:00 and the end picker at 09:30 gives
     * both a minimum of 09:00.
     */
    private val defaultTime: Long by lazy {
        System.currentTimeMillis()
    }

    private fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * flag 0 stores into startTime and any other value into endTime, and v is the label that shows
     * the chosen value.
     */
    private fun showDatePicker(v: TextView?, flag: Int) {
        // only the hour and minute labels are given
        CardDatePickerDialog
                .builder(requireActivity())
                .setTitle("选择时间")
                .setDisplayType(2)
                .setBackNow(false)
                .setDefaultTime(defaultTime)
                .setMinTime(defaultTime)
                .setWrapSelectorWheel(false)
                .setMaxTime(0)
                .setShowFocusDateInfo(false)
                .setShowDivider(false)
                .setTouchHideable(true)
            .setLabelText(null, null, null,
            "时", "分", null
        ).setOnChoose(
            "选择"
        ) { dateTimeMilliseconds: Long ->
            if (flag == 0) {
                startTime =
                    DateUtils.formatDate(dateTimeMilliseconds, "yyyy-MM-dd HH:mm:ss")
                v?.text = startTime
            } else {
                endTime = DateUtils.formatDate(dateTimeMilliseconds, "yyyy-MM-dd HH:mm:ss")
                v?.text = endTime
            }
        }.setOnCancel("关闭")
            { }
            .build()
            .show()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_create_leave, null)
        contentView.findViewById<RoundTextView>(R.id.rtv_commit).setDebouncedClickListener {
            // Times are checked before the reason, so a user missing both sees only the time
            // prompt.
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                CommonUtils.showToast("请选择请假时间")
                return@setDebouncedClickListener
            }
            // The text is trimmed, so a reason made only of spaces is rejected as empty.
            val reason = contentView
                .findViewById<EditText?>(R.id.et_reason)?.text
                .toString().trim()
            if (TextUtils.isEmpty(reason)) {
                CommonUtils.showToast("请输入请假理由")
                return@setDebouncedClickListener
            }
            showLoading()
            taskLaunch {
                // The non-null assertions rely on the emptiness check above; the values are read
                // when the task runs.
                val res = leaveRepository.createLeave(startTime!!, endTime!!, reason)
                taskRunOnUiThread {
                    dismissLoading()
                    if (res != null && res.isSuccess) {
                        // Allowing state loss lets the dismissal go through even if the activity
                        // saved its state while the request was in flight; callback runs only
                        // after the dialog is gone.
                        this@CreateLeaveDialogFragment.dismissAllowingStateLoss()
                        callback.invoke()
                    } else {
                        // A null response, or one without a message, fails silently and leaves the
                        // dialog open.
                        res?.message?.let { CommonUtils.showToast(it) }
                    }
                }
            }
        }
        contentView.findViewById<TextView>(R.id.tv_start_time).setDebouncedClickListener {
            showDatePicker(contentView.findViewById<TextView>(R.id.tv_start_time), 0)
        }
        contentView.findViewById<TextView>(R.id.tv_end_time).setDebouncedClickListener {
            showDatePicker(contentView.findViewById<TextView>(R.id.tv_end_time), 1)
        }
        builder.setView(contentView)
        val dialog = builder.create()
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        Objects.requireNonNull(dialog.window)?.setBackgroundDrawable(ColorDrawable(0))
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the tip if the fragment is destroyed while a request is still running.
        dismissLoading()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (onDismissListener != null) {
            onDismissListener!!.onDismiss(dialog)
        }
    }
}
