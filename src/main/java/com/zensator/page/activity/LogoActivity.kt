/*
 * Acts as the launch screen and decides where the app goes next. A logged-in user reaches the main
 * screen after a one-second delay, a first-time user must accept the privacy and agreement dialog
 * before going to login, and anyone else goes straight to login. An instance that is not its
 * task's root finishes at once, in both shouldSkipContent and initData.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import com.zensator.config.AppPrefs
import com.zensator.config.UrlConstants
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.util.toColorRes
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.travel.edriver.R

/**
 * Logo
 */
class LogoActivity: BaseActivity<BaseViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_logo
    }

    override fun showTopBar(): Boolean {
        return false
    }

    /**
     * When another activity already sits below this one in the task, this instance finishes and
     * reports true; otherwise the base class decides.
     */
    override fun shouldSkipContent(): Boolean {
        if (!isTaskRoot) {
            finish()
            return true
        }
        return super.shouldSkipContent()
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (!isTaskRoot) {
            finish()
            return
        }
        if (AppPrefs.instance.isLoggedIn()) {
            // The delay is posted on the logo view, and onDestroy removes the same Runnable, so
            // leaving within that second does not open the main screen.
            findViewById<ImageView>(R.id.iv_logo)?.postDelayed(toMain, 1000)
        } else {
            // Only the first run shows the agreement dialog. The span ranges 94–100 and 101–107
            // below are fixed offsets into the privacy_statement resource, so editing that text
            // means updating them.
            if (AppPrefs.instance.isFirstRun()) {
                // 初始化 SpannableString
                val style = SpannableString(getString(R.string.privacy_statement))
                //设置span
                style.setSpan(object : QMUITouchableSpan(R.color.colorPrimary.toColorRes(), R.color.colorPrimary.toColorRes(), 0, 0) {
                    override fun onSpanClick(widget: View) {
                        WebViewActivity.start(this@LogoActivity, "隐私政策", UrlConstants.instance.recordingUrl)
                    }
                }, 94, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                style.setSpan(object : QMUITouchableSpan(R.color.colorPrimary.toColorRes(), R.color.colorPrimary.toColorRes(), 0, 0) {
                    override fun onSpanClick(widget: View) {
                        WebViewActivity.start(this@LogoActivity, "用户协议", UrlConstants.instance.agreementUrl)
                    }
                }, 101, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The dialog cannot be dismissed by back or an outside touch, so the user must
                // either decline, which finishes this screen, or agree, which clears the first-run
                // flag and opens login.
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("隐私政策与用户协议指引概要")
                    .setMessage(style)
                    .addAction(0, "不同意", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                        dialog?.dismiss()
                        finish()
                    }
                    .addAction("同意") { dialog, _ ->
                        AppPrefs.instance.clearFirstRun()
                        dialog?.dismiss()
                        BaseActivity.navigateTo(this, LoginActivity::class.java)
                        this@LogoActivity.finish()
                    }.setCancelable(false).setCanceledOnTouchOutside(false).create().show()
            } else {
                BaseActivity.navigateTo(this, LoginActivity::class.java)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ImageView>(R.id.iv_logo)?.removeCallbacks(toMain)
    }

    /**
     * Initialised at construction, so it already exists when initData posts it, and keeping one
     * instance lets removeCallbacks match it.
     */
    private val toMain = Runnable { goToMain() }

    private fun goToMain() {
        BaseActivity.navigateTo(this, MainActivity::class.java)
        this.finish()
    }
}
