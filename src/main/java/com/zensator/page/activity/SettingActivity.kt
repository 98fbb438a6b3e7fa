/*
 * Builds a settings screen whose rows open other screens or web pages, flip two switches backed by
 * AppPrefs, confirm a logout and ask for a version check. Clicks call into the view model, and its
 * two LiveData streams come back here: a version result goes to showUpdateDialog, and a logout
 * result leads either to the login screen or to a failure toast. An accepted update passes an
 * install-permission check and then goes through checkAndRequestStorage. startDownload shows a
 * progress dialog and hands the URL to ApkDownloader, whose callbacks in downloadListener update
 * that dialog and pass the finished file to ApkInstaller. Both dialogs are kept in fields so later
 * calls and onDestroy can check and dismiss them.
 */
package com.zensator.page.activity

import ext.AppContext.ToastUtils
import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.zensator.config.AppPrefs
import com.zensator.config.UrlConstants
import com.zensator.baselib.bean.AppVersionBean
import com.zensator.baselib.utils.AppBasicInfoUtil
import com.zensator.baselib.utils.Utils
import com.zensator.common.util.ActivityStack
import com.zensator.page.service.ApkDownloader
import com.zensator.page.service.ApkInstaller
import com.zensator.viewmodel.SettingViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R
import com.yanzhenjie.nohttp.Headers
import com.yanzhenjie.nohttp.download.DownloadListener
import java.io.File

class SettingActivity : PermissionActivity<SettingViewModel>() {

    // 对话框实例
    private var updateDialog: QMUIDialog? = null
    /**
     * Created once by startDownload and reused for later downloads; the listener callbacks do
     * nothing to it while it is null.
     */
    private var progressDialog: ProgressDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * Switch states are read from AppPrefs before any toggle can run, and the observers are
     * registered last with this activity as lifecycle owner, so results are delivered only while
     * it is active.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 初始化视图
        val backButton = mTopBar.addLeftBackImageButton()
        backButton.setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("设置")
        // An alpha of 0 hides the top bar's divider line.
        mTopBar.setBottomDividerAlpha(0)

        // 设置基本信息
        findViewById<TextView>(R.id.tv_version_code).text = AppBasicInfoUtil.getAppVersion()

        val tvLogout = findViewById<RoundTextView>(R.id.rtv_logout)
        tvLogout.setDebouncedClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("退出提醒")
                .setMessage("确定要退出此账号？")
                .addAction("退出") { dialog, index ->
                    dialog?.dismiss()
                    // Logout runs only after confirmation; its outcome arrives later through
                    // logoutStatus, not from this call.
                    viewModel.logout()
                }
                .addAction("我再想想") { dialog, index ->
                    dialog?.dismiss()
                }
                .create()
                .show()
        }

        // 支付码设置
        findViewById<FrameLayout>(R.id.pay_code_container).setDebouncedClickListener {
            startActivity(RepaymentSetActivity::class.java)
        }

        // 密码设置
        findViewById<FrameLayout>(R.id.pwd_set_container).setDebouncedClickListener {
            startActivity(PwdSetActivity::class.java)
        }

        // 版本检查
        findViewById<FrameLayout>(R.id.version_check_container).setDebouncedClickListener {
            viewModel.checkVersion()
        }

        // 计费规则
        findViewById<FrameLayout>(R.id.price_container).setDebouncedClickListener {
            // The company id and a fixed userFromType=4 are appended as query parameters, e.g.
            // companyId 12 gives chargeRuleUrl + "?id=12&userFromType=4".
            WebViewActivity.launcher.start(
                this,
                "计费规则",
                UrlConstants.instance.chargeRuleUrl + "?id=${AppPrefs.instance.configInfo.companyId.toString()}&userFromType=4"
            )
        }

        // 保险
        findViewById<FrameLayout>(R.id.baoxian_container).setDebouncedClickListener {
            WebViewActivity.launcher.start(
                this,
                "保险",
                UrlConstants.instance.insuranceUrl
            )
        }

        // 语音播报
        findViewById<FrameLayout>(R.id.close_audio_container).setDebouncedClickListener {
            // The whole row acts as the toggle: it flips the switch and writes the same value to
            // AppPrefs, so the UI and the stored setting change together.
            if (!findViewById<SwitchCompat>(R.id.switch_audio).isChecked) {
                findViewById<SwitchCompat>(R.id.switch_audio).isChecked = true
                AppPrefs.instance.isAudioEnabled = true
            } else {
                findViewById<SwitchCompat>(R.id.switch_audio).isChecked = false
                AppPrefs.instance.isAudioEnabled = false
            }
        }

        // 权限设置
        findViewById<FrameLayout>(R.id.permission_check_container).setDebouncedClickListener {
            startActivity(PermissionSetActivity::class.java)
        }

        // 初始化开关状态
        val switchOffline = findViewById<SwitchCompat>(R.id.switch_offline)
        // The stored values set the switches' starting states, so both toggles open in step with
        // AppPrefs.
        switchOffline.isChecked = AppPrefs.instance.isOfflineMapEnabled
        findViewById<SwitchCompat>(R.id.switch_audio).isChecked = AppPrefs.instance.isAudioEnabled
        findViewById<FrameLayout>(R.id.offline_amap_container).setDebouncedClickListener {
            if (!findViewById<SwitchCompat>(R.id.switch_offline).isChecked) {
                // Offline maps are turned on only when checkStoragePermission returns true;
                // otherwise the switch and the preference stay off. Turning the feature off needs
                // no permission.
                if (checkStoragePermission("使用离线地图需要允许存储权限哦")) {
                    findViewById<SwitchCompat>(R.id.switch_offline).isChecked = true
                    AppPrefs.instance.isOfflineMapEnabled = true
                }
            } else {
                findViewById<SwitchCompat>(R.id.switch_offline).isChecked = false
                AppPrefs.instance.isOfflineMapEnabled = false
            }
        }


        //观察ViewModel数据变化
        val activity = this
        with(viewModel) {
            // Each emission, including null, goes to showUpdateDialog, which decides whether a
            // dialog appears.
            versionLiveData.observe(activity) { handleVersionBean(activity, it) }
            logoutStatus.observe(activity) { handleLogoutResult(activity, it) }
        }
    }

    /** 显示更新对话框 */
    private fun showUpdateDialog(appVersionBean: AppVersionBean?) {
        // A null result means there is no update data, so the user only sees the "no update
        // needed" toast.
        if (appVersionBean == null) {
            ToastUtils.show("无需更新")
            return
        }
        // Prevents a second dialog from stacking over one that is already visible.
        if (updateDialog?.isShowing == true) {
            return
        }
        // A missing versionInt counts as 0. With installed code 15, a server value of null or 15
        // stops here, and only 16 or more reaches the dialog.
        val versionInt = appVersionBean.versionInt ?: 0
        if (versionInt <= Utils.getVersionCode()) {
            ToastUtils.show("无需更新")
            return
        }
        // The version name is appended to the title only when it is non-empty.
        val title = "发现新版本" + if (TextUtils.isEmpty(appVersionBean.version))
            ""
        else
            appVersionBean.version
        // The message has a change-log line and a release-time line, and a missing field becomes
        // an empty string.
        val stringBuilder = StringBuilder().append("升级内容：").append("\n").append(
            if (TextUtils.isEmpty(appVersionBean.changeLog)) "" else appVersionBean.changeLog
        ).append("\n").append("发布时间：").append(
            if (!TextUtils.isEmpty(appVersionBean.updateTime)) appVersionBean.updateTime else ""
        ).append("\n")
        val context = this
        // The dialog is stored so the showing check above and onDestroy can see it. It cannot be
        // cancelled, so the user must choose an action, and "not now" saves this bean in
        // AppPrefs.needUpdateVersion.
        updateDialog = QMUIDialog.MessageDialogBuilder(this)
            .setTitle(title)
            .setMessage(stringBuilder)
            .addAction(
                "暂不更新"
            ) { dialog, which ->
                dialog?.dismiss()
                // 标记版本更新
                AppPrefs.instance.needUpdateVersion = appVersionBean
            }
            .addAction("确定") { dialog, which ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.context.packageManager.canRequestPackageInstalls()) {
                    // 跳转到应用安装权限设置页
                    ApkInstaller.instance.openUnknownSourcesSettings(context.context)
                    // On Android 8 and later without the permission to install unknown apps, the
                    // dialog stays open and the user is sent to settings, so they can press
                    // confirm again after returning.
                    return@addAction
                }
                dialog?.dismiss()
                // The storage check runs only after the dialog has closed and installing is
                // allowed.
                context.checkAndRequestStorage(appVersionBean)
            }
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also passes the request code and grant results to the two-argument overload.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun startDownload(appVersionBean: AppVersionBean) {
        ToastUtils.show("开始下载新版本APP")
        // The dialog uses horizontal style and cannot be cancelled, so it stays up until a
        // download callback dismisses it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply { setTitle("开始下载新版本APP") }
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
        }
        // The dialog is shown only when it is not already showing, and the download is requested
        // after that with the shared listener.
        if (progressDialog == null || !progressDialog!!.isShowing) {
            progressDialog?.show()
            progressDialog?.setCancelable(false)
        }
        // 开始下载
        ApkDownloader.download(appVersionBean.downloadUrl, downloadListener)
    }


    /**
     * Dismissing dialogs that are still showing keeps them from outliving the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 安全释放对话框资源
        if (updateDialog?.isShowing == true) {
            updateDialog?.dismiss()
        }
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    // 下载监听
    private val downloadListener = object : DownloadListener {
        // Each callback returns early once the page is destroyed, so no dialog or install work
        // touches a finished activity.
        override fun onFinish(what: Int, filePath: String) {
            if (isPageDestroyed()) return
            progressDialog?.takeIf { it.isShowing }?.dismiss()
            // The installer receives the path reported by the downloader.
            ApkInstaller.instance.installApk(this@SettingActivity, File(filePath))
        }

        override fun onCancel(what: Int) {
            if (isPageDestroyed()) return
            progressDialog?.takeIf { it.isShowing }?.dismiss()
        }

        override fun onProgress(what: Int, progress: Int, fileCount: Long, speed: Long) {
            if (isPageDestroyed()) return
            progressDialog?.takeIf { it.isShowing }?.apply {
                // Progress uses the 0 to 100 scale set in onStart.
                setProgress(progress)
            }
        }

        override fun onDownloadError(what: Int, e: Exception) {
            if (isPageDestroyed()) return
            progressDialog?.takeIf { it.isShowing }?.dismiss()
            ToastUtils.show("下载失败")
        }

        // Resets the dialog to 0 of 100 and shows it again if it was dismissed before this
        // download began.
        override fun onStart(what: Int, isResume: Boolean, rangeSize: Long, responseHeaders: Headers, allCount: Long) {
            if (isPageDestroyed()) return
            progressDialog?.takeIf { !it.isShowing }?.apply {
                max = 100
                progress = 0
                show()
            }
        }
    }

    private fun handleVersionBean(activity: SettingActivity, bean: AppVersionBean?) {
        activity.showUpdateDialog(bean)
    }

    private fun handleLogoutResult(activity: SettingActivity, integer: Int) {
        // A positive value means success: the login screen is started before the other activities
        // are finished, and zero or less shows a failure toast.
        if (integer > 0) {
            activity.startActivity(LoginActivity::class.java)
            ActivityStack.finishAllExceptLogin()
        } else {
            ToastUtils.show("退出失败")
        }
    }
}
