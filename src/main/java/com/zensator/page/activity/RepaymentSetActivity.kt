/*
 * Shows the WeChat and Alipay payment QR codes and lets the user upload a new image for each.
 * refreshQrCodes reads both URLs from AppPrefs.configInfo and draws each section's labels, colour,
 * empty-state image and QR image. initData draws the screen once, wires the expand/collapse
 * toggles and the two upload buttons, then observes two view-model LiveData to redraw. An upload
 * checks storage permission, opens a single-image gallery picker and passes the chosen file's real
 * path to the view model. Because redrawing rereads AppPrefs, a new code appears only if the prefs
 * hold it when a LiveData emits.
 */
package com.zensator.page.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.zensator.config.AppPrefs
import com.zensator.util.GlideEngine
import com.zensator.util.toColorRes
import com.zensator.viewmodel.RepaymentSetViewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.qmuiteam.qmui.click.setDebouncedClickListener
import ext.gone
import ext.visible
import com.travel.edriver.R
import kotlinx.android.synthetic.main.activity_repayment_set.*

/**
 * 收款码设置
 */
class RepaymentSetActivity : PermissionActivity<RepaymentSetViewModel>() {


    override fun getLayoutId(): Int {
        return R.layout.activity_repayment_set
    }

    // Each payment type is handled on its own. A URL that is neither null nor "" counts as set:
    // the button reads as a re-upload, the empty-state image is hidden and Glide loads the URL
    // with a colour placeholder. A null or empty URL puts the labels back to the unset text and
    // colour and shows the empty-state image.
    private fun refreshQrCodes() {
        val configInfo = AppPrefs.configInfo
        if (!TextUtils.isEmpty(configInfo.wechatQrcodeUrl)) {
            tv_reupload_wechat.text = "重新上传"
            iv_wechat_qr_code_empty.gone()
            tv_wechat_code.text = "已设置"
            tv_wechat_code.setTextColor(R.color.qr_code_set.toColorRes())
            Glide.with(this)
                    .load(configInfo.wechatQrcodeUrl)
                    .placeholder(R.color.qr_code_placeholder)
                    .into(iv_wechat_code)
        } else {
            tv_reupload_wechat.text = "上传"
            iv_wechat_qr_code_empty.visible()
            tv_wechat_code.text = "未设置"
            tv_wechat_code.setTextColor(R.color.qr_code_unset.toColorRes())
        }

        if (!TextUtils.isEmpty(configInfo.alipayQrcodeUrl)) {
            tv_reupload_ali.text = "重新上传"
            iv_ali_qr_code_empty.gone()
            tv_ali_code.text = "已设置"
            tv_ali_code.setTextColor(R.color.qr_code_set.toColorRes())
            Glide.with(this)
                    .load(configInfo.alipayQrcodeUrl)
                    .placeholder(R.color.qr_code_placeholder)
                    .into(iv_ali_code)
        } else {
            tv_reupload_ali.text = "上传"
            iv_ali_qr_code_empty.visible()
            tv_ali_code.text = "未设置"
            tv_ali_code.setTextColor(R.color.qr_code_unset.toColorRes())
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        mTopBar.setTitle("收款码设置")
        // An alpha of 0 hides the top bar's bottom divider line.
        mTopBar.setBottomDividerAlpha(0)

        // Draws the stored codes before any listener is attached, so the screen matches the saved
        // config on open.
        refreshQrCodes()

        // The toggle reads the container's current visibility rather than a stored flag, so each
        // tap flips between VISIBLE and GONE and switches the arrow icon to match.
        tv_wechat_code.setDebouncedClickListener {
            if (wechat_code_container.visibility == View.VISIBLE) {
                wechat_code_container.visibility = View.GONE
                iv_wewchat_arrow.setImageResource(R.drawable.qr_code_arrow_closed)
            } else {
                wechat_code_container.visibility = View.VISIBLE
                iv_wewchat_arrow.setImageResource(R.drawable.qr_code_arrow_open)
            }
        }
        tv_ali_code.setDebouncedClickListener {
            if (ali_code_container.visibility == View.VISIBLE) {
                ali_code_container.visibility = View.GONE
                iv_ali_arrow.setImageResource(R.drawable.qr_code_arrow_closed)
            } else {
                ali_code_container.visibility = View.VISIBLE
                iv_ali_arrow.setImageResource(R.drawable.qr_code_arrow_open)
            }
        }

        tv_reupload_wechat.setDebouncedClickListener {
            // Without storage permission the tap only requests it; nothing in this listener opens
            // the picker afterwards, so the user has to tap again.
            if (lacksStoragePermission()) {
                requestStoragePermission()
            } else {
                // Picks one image only; isDirectReturnSingle(true) returns as soon as an image is
                // tapped, with no confirm step.
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDirectReturnSingle(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                // A null or empty result sends nothing; otherwise only the first
                                // item's realPath goes to the view model.
                                if (!result.isNullOrEmpty()) {
                                    viewModel.setWxPayQrcode(result[0]!!.realPath)
                                }
                            }

                            // Cancelling leaves the current code and labels unchanged.
                            override fun onCancel() {
                            }
                        })
            }
        }

        tv_reupload_ali.setDebouncedClickListener {
            if (lacksStoragePermission()) {
                requestStoragePermission()
            } else {
                // Same flow as the WeChat button, but without isDirectReturnSingle, and the path
                // goes to setAliPayQrcode.
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>?) {
                                if (!result.isNullOrEmpty()) {
                                    viewModel.setAliPayQrcode(result[0]!!.realPath)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
            }
        }

        // Both observers ignore the emitted value and redraw both sections from AppPrefs.
        viewModel.alipayQrcodeLiveData.observe(this) {
            refreshQrCodes()
        }
        viewModel.wxQrcodeLiveData.observe(this) {
            refreshQrCodes()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
