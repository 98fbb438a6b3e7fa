/*
 * Opens a page in a QMUIWebView with JavaScript on, using the title and url extras that start()
 * puts into the intent. initData reads the extras and creates the progress handler before
 * initWebView installs the chrome and page clients and loads the url. ProgressChromeClient reports
 * load progress higher than the handler's value back through sendProgress.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ZoomButtonsController
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient
import com.travel.edriver.R

class WebViewActivity : BaseActivity<BaseViewModel>() {

    private var webView: QMUIWebView? = null
    private var url: String? = null
    private var progressHandler: ProgressHandler?=null

    override fun getLayoutId()= R.layout.activity_webview
    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener {
            finish()
        }
        val title=intent.getStringExtra("title")
        mTopBar.setTitle(title)
        // initWebView unwraps url with !!, so the activity must be started with a url extra, as
        // start() does.
        url= intent.getStringExtra("url")
        // Created here, on the main thread, because Handler() binds to the looper of the thread
        // that builds it, and sendProgress needs it non-null.
        progressHandler=ProgressHandler()
        initWebView()
    }

    private fun initWebView() {
        webView = findViewById(R.id.webview_container)

        webView?.webChromeClient = ProgressChromeClient(this)
        webView?.webViewClient = LenientWebViewClient(false)
        val settings = webView?.settings
        settings?.javaScriptEnabled = true
        webView?.requestFocus(View.FOCUS_DOWN)
        disableZoomControls(webView!!)
        webView?.loadUrl(url!!)
    }

    fun sendProgress(what: Int, arg1: Int, arg2: Int) {
        // Packs the three ints into a fresh Message; ProgressChromeClient sends what 0, the new
        // progress as arg1 and 100 as arg2.
        val msg = Message()
        msg.what = what
        msg.arg1 = arg1
        msg.arg2 = arg2
        progressHandler!!.sendMessage(msg)
    }

    /**
     * Hides zoom buttons in two ways: through the settings flag, and by reflection, swapping
     * WebView's private mZoomButtonsController for one whose controls are gone. If the field is
     * absent or not writable, the exception is printed and only the settings flag applies.
     */
    fun disableZoomControls(webView: WebView) {
        webView.settings.displayZoomControls = false
        try {
            val webviewClass = WebView::class.java
            val field = webviewClass.getDeclaredField("mZoomButtonsController")
            field.isAccessible = true
            val mZoomButtonsController = ZoomButtonsController(webView)
            mZoomButtonsController.zoomControls.visibility = View.GONE
            try {
                field[webView] = mZoomButtonsController
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }

    class ProgressChromeClient(private val activity: WebViewActivity) : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Example: with the handler holding 0, newProgress 45 passes and sends (0, 45, 100); a
            // null handler is treated as 0.
            if (newProgress > (activity.progressHandler?.getProgress() ?: 0)) {
                activity.sendProgress(0, newProgress, 100)
            }

        }
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        /**
         * Calling onCustomViewHidden at once means a full-screen view, such as a video asks for,
         * is closed instead of shown.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            callback.onCustomViewHidden()
        }

        override fun onHideCustomView() {
        }
    }

    /**
     * Launches the activity with the title and url keys that initData reads; both keys must match
     * those strings.
     */
    companion object launcher {
        fun start(context: Context,title: String,url: String){
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    private class ProgressHandler : Handler() {

        private var progress = 0
        fun getProgress():Int{
            return progress
        }

        override fun handleMessage(msg: Message) {
        }
    }

    protected class LenientWebViewClient(lenient: Boolean) : QMUIWebViewClient(lenient, true) {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Pages with an invalid certificate are not loaded
            handler?.cancel()
        }
    }
}
