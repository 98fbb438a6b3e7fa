/*
 * Walks the user through two system settings in turn: exempting the app from battery optimization,
 * then allowing it to start automatically. pendingStep records which dialog comes next. Confirming
 * the battery dialog sets it to 1 and opens the system request; the next onResume, normally on
 * return from that screen, sees 1 and shows the auto-start dialog. Confirming that dialog resets
 * it to 2 and opens a vendor-specific auto-start page. The hint text below the button links to a
 * web help page chosen by device brand.
 */
package com.zensator.page.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.View
import android.widget.TextView
import com.zensator.baselib.utils.Utils
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.config.UrlConstants
import com.zensator.util.toColorRes
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R

/**
 * 引导关闭电池优化并开启自启动的权限设置页面
 */
class PermissionSetActivity : BaseActivity<BaseViewModel>() {

    // 2：下一步关闭电池优化；1：下一步开启自启动
    private var pendingStep = 2

    private fun manufacturer() = Build.MANUFACTURER

    /**
     * Span that only colors the linked tail of the hint; its click handler is empty because taps
     * are handled by the click listener set on the whole TextView in initData.
     */
    class ColorSpan(normalColor: Int, pressedColor: Int) : QMUITouchableSpan(normalColor, pressedColor, 0, 0) {
        override fun onSpanClick(widget: View) {
        }
    }

    /**
     * 请求忽略电池优化
     */
    private fun requestIgnoreBatteryOptim() {
        val powerManager = this
            .getSystemService(Context.POWER_SERVICE) as PowerManager
        // The SDK check comes first so isIgnoringBatteryOptimizations, available only from API 23,
        // is never called on older releases; if the app is already exempt, nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(this.packageName)) {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            // The package: URI names this app as the one the system request dialog asks about.
            intent.data = Uri.parse("package:".plus(this.packageName))
            startActivity(intent)
        }
    }


    /**
     * Picks a settings screen by a case-sensitive substring match on Build.MANUFACTURER. Seven
     * branches set an explicit component, while the other two set only an action and leave
     * componentName null.
     */
    private fun openAutoStartSettings() {
        val intent = Intent()
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Log.e("AutoStart", "******************当前手机型号为：" + manufacturer())
            var componentName: ComponentName? = null
            if (manufacturer().contains("Xiaomi")) {
                componentName = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
            } else if (manufacturer().contains("Letv")) {
                // Leaves componentName null, so the implicit action decides which screen opens.
                intent.action = "com.letv.android.permissionautoboot"
            } else if (manufacturer().contains("samsung")) {
                componentName = ComponentName(
                    "com.samsung.android.sm_cn",
                    "com.samsung.android.sm.ui.ram.AutoRunActivity"
                )
            } else if (manufacturer().contains("HUAWEI")) {
                componentName = ComponentName.unflattenFromString(
                    "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"
                )
            } else if (manufacturer().contains("vivo")) {
                componentName = ComponentName.unflattenFromString(
                    "com.iqoo.secure/.safeguard.PurviewTabActivity"
                )
            } else if (manufacturer().contains("Meizu")) {
                componentName = ComponentName.unflattenFromString(
                    "com.meizu.safe/.permission.PermissionMainActivity"
                )
            } else if (manufacturer().contains("OPPO")) {
                componentName = ComponentName.unflattenFromString(
                    "com.oppo.safe/.permission.startup.StartupAppListActivity"
                )
            } else if (manufacturer().contains("ulong")) {
                componentName = ComponentName(
                    "com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity"
                )
            } else {
                // Fallback for unmatched manufacturers: this app's own details page in system
                // settings.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
            }
            // Assigned on every branch; a null component keeps the intent implicit, so it is
            // resolved by its action.
            intent.component = componentName
            startActivity(intent)
        } catch (exception: Exception) {
            // Any failure, such as the target activity not existing on this device, falls back to
            // the top-level system settings screen.
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    override fun getLayoutId() = R.layout.activity_permission_set

    override fun initData(bundle: Bundle?) {
        //设置标题
        mTopBar.setTitle("权限设置")
        //返回键关闭页面
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }

        // The button's action depends on pendingStep, so each tap replays whichever dialog is
        // next.
        findViewById<RoundTextView>(R.id.tv_goto_setting)?.let {
            it.setDebouncedClickListener {
                when(pendingStep) {
                    2 -> showBatteryOptimizationDialog()
                    1 -> showAutoStartDialog()
                }
            }
        }

        findViewById<TextView>(R.id.tv_hint).apply {
            val spanText = SpannableString(text.toString())
            val bgColor = R.color.permission_hint_link.toColorRes()
            val clickTextColor = R.color.permission_hint_link.toColorRes()
            // Colors the last five characters, so the hint text must be at least five characters
            // long or setSpan throws. For a 12-character hint the span covers indexes 7 to 12.
            // Both colors come from the same resource, so pressing does not change the color.
            spanText.setSpan(ColorSpan(bgColor, clickTextColor), spanText.length - 5, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spanText
            // Tapping anywhere on the hint, not only the colored part, opens the help page with
            // Build.BRAND as a query parameter, e.g. settingUrl?brand=xyz.
            setDebouncedClickListener {
                val brand = Build.BRAND
                WebViewActivity.start(
                    this@PermissionSetActivity,
                    "权限设置",
                    UrlConstants.instance.settingUrl + "?brand=" + brand
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Chains the second step: after the battery request screen returns, pendingStep is already
        // 1, so the auto-start dialog appears without another tap.
        if(pendingStep == 1) {
            showAutoStartDialog()
        }
    }

    private fun showBatteryOptimizationDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("需要${Utils.getAppName()}关闭电池优化")
            .setMessage("核心服务的持续运行需要${Utils.getAppName()}关闭电池优化。\n点击【确定】，在跳转的电池设置页面中，选择无限制")
            .addAction("确定"){dialog, _ ->
                dialog.dismiss()
                // Set before launching the request so that the resume following the system screen
                // shows the auto-start dialog.
                pendingStep = 1
                requestIgnoreBatteryOptim()
            }
            .create().show()
    }

    private fun showAutoStartDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("需要允许${Utils.getAppName()}的自启动")
            .setMessage("核心服务的持续运行需要${Utils.getAppName()}加入到自启动白名单。\n点击【确定】，在跳转的自启动管理页面中，将${Utils.getAppName()}对应的开关打开。")
            .addAction("确定"){dialog, _ ->
                dialog.dismiss()
                // Reset to 2 so that returning from auto-start settings does not reopen this
                // dialog, and a later button tap starts over with the battery step.
                pendingStep = 2
                openAutoStartSettings()
            }
            .create().show()
    }
}
