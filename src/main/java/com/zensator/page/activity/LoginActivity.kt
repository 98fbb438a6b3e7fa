/*
 * Handles sign-in. It closes any live message-server connection, prefills the last saved account
 * and password, and validates the form before calling the view model's login. The login click
 * checks device permission, the device id, the account, the password and the agreement checkbox in
 * that order, stopping at the first failure. A successful result saves the entered fields and
 * moves to the main screen, while granting the device permission later stores the device id.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.zensator.config.AppPrefs
import com.zensator.config.UrlConstants
import com.zensator.baselib.utils.AppBasicInfoUtil
import com.zensator.common.base.BaseActivity
import com.zensator.common.imservice.ISocketService
import com.zensator.common.util.CommonUtils
import com.zensator.util.toColorRes
import com.zensator.viewmodel.LoginViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.silencedut.hub.Hub
import com.travel.edriver.R

/**
 * 用户登录
 */
class LoginActivity: PermissionActivity<LoginViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.setBottomDividerAlpha(0)
        // Any open message-server connection is closed whenever this screen initialises.
        if (Hub.getImpl(ISocketService::class.java).isConnected()) {
            Hub.getImpl(ISocketService::class.java).disconnectMsgServer()
        }
        if (!TextUtils.isEmpty(AppPrefs.instance.getUserAccount())) {
            findViewById<EditText>(R.id.et_user_phone).setText(AppPrefs.instance.getUserAccount().toString())
        }
        if (!TextUtils.isEmpty(AppPrefs.instance.getUserPwd())) {
            findViewById<EditText>(R.id.et_password).setText(AppPrefs.instance.getUserPwd().toString())
        }
        findViewById<RoundTextView>(R.id.rtv_login).setDebouncedClickListener {
            // Without the device permission the login stops here and a dialog asks for it;
            // onDeviceGranted then records the device id.
            if (lacksDevicePermission()) {
                checkDevicePermissionWithDialog("登录账号需要和设备绑定，请允许应用读取设备状态")
                return@setDebouncedClickListener
            }
            // The device id is set here only when none is stored yet.
            if (TextUtils.isEmpty(AppPrefs.instance.getDeviceId())) {
                AppPrefs.instance.setDeviceId(AppBasicInfoUtil.getDeviceId())
            }
            val phone = findViewById<EditText>(R.id.et_user_phone).text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                CommonUtils.showToast("请输入账号")
                return@setDebouncedClickListener
            }
            val pwd = findViewById<EditText>(R.id.et_password).text.toString().trim()
            if (TextUtils.isEmpty(pwd)) {
                CommonUtils.showToast("请输入密码")
                return@setDebouncedClickListener
            }
            // An unchecked agreement box shakes the agreement row instead of logging in.
            if (!findViewById<CheckBox>(R.id.cb_privicy).isChecked) {
                //同意协议
                val shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake)
                findViewById<LinearLayout>(R.id.ll_privicy)?.startAnimation(shakeAnim)
            } else {
                viewModel.login(phone, pwd)
            }
        }
        // The span offsets are character indices into this literal. 8 to 12 covers the
        // four-character user-agreement phrase, and 14 to the end covers the privacy-policy
        // phrase, so changing the text means moving both ranges.
        val privacyText = SpannableString("我已阅读并同意 用户协议 和 隐私政策")
        privacyText.setSpan(object : QMUITouchableSpan(R.color.f_c_1.toColorRes(), R.color.f_c_1.toColorRes(), 0, 0) {
            override fun onSpanClick(widget: View) {
                WebViewActivity.start(this@LoginActivity, "用户协议", UrlConstants.instance.agreementUrl)
            }
        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyText.setSpan(object : QMUITouchableSpan(R.color.f_c_1.toColorRes(), R.color.f_c_1.toColorRes(), 0, 0) {
            override fun onSpanClick(widget: View) {
                WebViewActivity.start(this@LoginActivity, "隐私政策", UrlConstants.instance.recordingUrl)
            }
        }, 14, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_privacy).text = privacyText
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_privacy).setMovementMethodDefault()
        // A null result is ignored. A non-null user info counts as success, so the trimmed fields
        // are saved for prefilling on the next visit, and this screen closes after opening the
        // main one.
        this.viewModel.userInfo.observe(this) {
            it?: return@observe

            AppPrefs.instance.setUserAccount(findViewById<EditText>(R.id.et_user_phone).text.toString().trim())
            AppPrefs.instance.setUserPwd(findViewById<EditText>(R.id.et_password).text.toString().trim())

            BaseActivity.navigateTo(this, MainActivity::class.java)
            this.finish()
        }
    }

    /**
     * Stores the device id once permission is granted, overwriting any earlier value.
     */
    override fun onDeviceGranted() {
        super.onDeviceGranted()
        AppPrefs.instance.setDeviceId(AppBasicInfoUtil.getDeviceId())
    }
}
