/*
 * Shows one notice passed in the launching intent. NoticeLauncher.start puts the NoticeBean under
 * the "notice" key, and initData reads it back from that key with getSerializableExtra. Both sides
 * must use the same key and a Serializable NoticeBean.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.zensator.baselib.bean.NoticeBean
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R

class NoticeDetailActivity : BaseActivity<BaseViewModel>() {
    companion object NoticeLauncher {
        fun start(context: Context, noticeBean: NoticeBean) {
            context.startActivity(
                Intent(context, NoticeDetailActivity::class.java)
                    .apply {
                        putExtra("notice", noticeBean)
                    })
        }
    }
    override fun getLayoutId() = R.layout.activity_notice_detail
    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }
        mTopBar.setTitle("公告详情")
        // If the extra is missing or is not a NoticeBean, only the top bar is set, and the text
        // views keep their layout defaults.
        val notice = intent.getSerializableExtra("notice") as? NoticeBean ?: return
        findViewById<TextView>(R.id.tv_title).text = notice.title
        findViewById<TextView>(R.id.tv_date).text = notice.createTime
        findViewById<TextView>(R.id.tv_autor).text = notice.author
        // The content is parsed as HTML, so its markup shows as formatting instead of raw tags.
        findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(notice.content)
    }
}
