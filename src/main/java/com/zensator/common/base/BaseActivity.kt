/*
 * Base activity that sets up each screen's layout, view model and shared error handling. In
 * onCreate it adds the activity to ActivityStack and sets up the status bar and optional full
 * screen. It then registers with EventBus if asked, and either stops early or inflates the
 * content, wrapped in a shared top-bar layout when hasTopBar is true. Next it builds the view
 * model from the subclass's generic argument, observes its events and calls initData last. The
 * view model's events drive a loading dialog, toasts and message-code handling. onDestroy undoes
 * the registrations.
 */
package com.zensator.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zensator.baselib.event.Message
import com.zensator.baselib.http.basic.config.HttpCode
import com.zensator.baselib.utils.LogUtils
import com.zensator.common.R
import com.zensator.common.util.ActivityStack
import com.zensator.config.AppPrefs
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import ext.AppContext.ActionRunner
import ext.AppContext.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType

/**
 * 基类Activity
 *
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    /**
     * mTopBar and topBar point to the same view and are assigned only when hasTopBar returns true,
     * so reading either one otherwise throws an uninitialized-property exception.
     */
    lateinit var mTopBar: QMUITopBarLayout
    lateinit var topBar: QMUITopBarLayout
    /**
     * Assigned by initViewModel during onCreate, so it stays unset when shouldSkipContent returns
     * true.
     */
    protected lateinit var mViewModel: VM
    val viewModel: VM @JvmName("viewModel") get() = mViewModel
    fun getViewModel(): VM = mViewModel

    lateinit var mContext: Context
    val context: Context @JvmName("context") get() = mContext
    fun getContext(): Context = mContext
    private var loadingDialog: QMUITipDialog? = null
    /**
     * The dialog is built on the first call and reused after that. It cannot be cancelled by back
     * or an outside tap, so only hideLoading closes it.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(1)
                .setTipWord("加载中").create()
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.setCanceledOnTouchOutside(false)
        }
        loadingDialog!!.show()
    }

    /**
     * Reads the first type argument of the direct superclass: for a class declared as
     * BaseActivity<LoginViewModel>, an instance of LoginViewModel is created. If the argument is
     * not a concrete Class, such as a type variable passed through an intermediate generic
     * subclass, a plain BaseViewModel is used. If the superclass is not parameterized, nothing is
     * assigned and the next use of mViewModel throws.
     */
    private fun initViewModel() {
        val superClass = javaClass.genericSuperclass
        if (superClass is ParameterizedType) {
            val cls = superClass.actualTypeArguments[0]
            if (cls is Class<*>) {
                mViewModel =
                    ViewModelProvider(this, ViewModelFactory()).get(
                        cls as Class<ViewModel>
                    ) as VM
            } else {
                mViewModel =
                    ViewModelProvider(this, ViewModelFactory()).get(
                        BaseViewModel::class.java
                    ) as VM
            }
        }
    }

    /**
     * Does nothing if the dialog was never built or is not showing.
     */
    private fun hideLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    open fun initStatusBar() {
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    /**
     * All observers use the activity as owner, so they stop delivering once it is destroyed.
     * Loading events open the dialog, finish events close it, and messages are routed through
     * handleMessage2.
     */
    private fun observeViewModel() {
        mViewModel.events.loadingEvent.observe(
            this
        ) { showLoading() }
        mViewModel.events.finishEvent
            .observe(
                this
            ) { hideLoading() }
        mViewModel.events.toastEvent
            .observe(
                this
            ) { msg: String ->
                ToastUtils.showToast(msg)
            }

        mViewModel.events.messageEvent
            .observe(
                this
            ) { message: Message ->
                handleMessage2(
                    message
                )
            }
    }

    /**
     * Hook that the message observer calls. By default it forwards to handleMessage, so a subclass
     * can override either one.
     */
    open fun handleMessage2(message: Message) = handleMessage(message)

    open fun handleMessage(message: Message) {
        // An invalid account clears the stored user, finishes every tracked activity and opens the
        // login route with CLEAR_TOP.
        if (message.code == HttpCode.CODE_ACCOUNT_INVALID) {
            //清空
            AppPrefs.setUserInfo(null)
            ActivityStack.finishAll()
            ToastUtils.navigate(
                mContext,
                "/module_app/login",
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        } else if (message.code == HttpCode.CODE_ORDER_REFUSE_SYSTEM || message.code == HttpCode.CODE_ORDER_REFUSE_USER || message.code == HttpCode.CODE_ORDER_ACCEPTED_OTHER) {
            // For the three order codes, the work status is set to 1, the server message is shown
            // and only MainActivity is kept.
            AppPrefs.driverWorkStatus = 1
            ToastUtils.showToast(message.msg)
            ActivityStack.finishAllExcept("MainActivity")
        }
    }

    open fun isFullScreen(): Boolean {
        return false
    }

    /**
     * isDestroyed needs API 17.
     */
    @RequiresApi(17)
    protected open fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }

    protected fun isPageDestroyed() = isActivityGone()

    open fun isDragBackEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(null)
        super.onCreate(savedInstanceState)
        ActivityStack.addActivity(this)
        QMUIStatusBarHelper.translucent(this)
        initStatusBar()
        mContext = this
        //设置全屏
        if (isFullScreen()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Returning here skips the layout, the view model, its observers and initData; the
        // subclass must handle all of these itself.
        if (shouldSkipContent()) {
            return
        }
        if (hasTopBar()) {
            setContentView(R.layout.activity_base)
            mTopBar = findViewById(R.id.topbar)
            topBar = mTopBar
            // The subclass layout is inflated straight into the fl_content container of the shared
            // layout.
            layoutInflater.inflate(getLayoutId(), findViewById<FrameLayout>(R.id.fl_content), true)
        } else {
            setContentView(getLayoutId())
        }
        // The view model is observed before initData runs, so events raised during initData are
        // already handled.
        initViewModel()
        lifecycle.addObserver(mViewModel)
        observeViewModel()
        initData(savedInstanceState)
    }

    fun startActivity(clazz: Class<*>) = launch(this, clazz)

    override fun onDestroy() {
        super.onDestroy()
        // The finish event no longer reaches a destroyed owner, so a showing dialog is closed here.
        hideLoading()
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ActionRunner.run {
            LogUtils.d(
                "BaseActivity",
                "onDestroy:" + this.javaClass.simpleName
            )
        }

        // Removed from ActivityStack last, after the dialog and EventBus cleanup.
        ActivityStack.removeActivity(this)
    }

    open fun hasTopBar(): Boolean {
        return showTopBar()
    }

    open fun showTopBar() = true

    /**
     * 是否集成Eventbus
     */
    open fun useEventBus(): Boolean {
        return false
    }

    /**
     * 是否跳过通用内容的加载， 如不加载顶部的TopBar等
     */
    open fun shouldSkipContent(): Boolean {
        return false
    }

    /**
     * initData
     */
    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * layout的id
     *
     * @return
     */
    abstract fun getLayoutId(): Int

    companion object {
        /**
         * Starts the target with a plain explicit Intent that carries no flags or extras.
         */
        fun launch(context: Context, clazz: Class<*>) {
            val starter = Intent(context, clazz)
            context.startActivity(starter)
        }

        /**
         * These aliases and the instance startActivity(Class) all delegate to launch.
         */
        fun navigateTo(context: Context, clazz: Class<*>) = launch(context, clazz)
        fun launchActivity(context: Context, clazz: Class<*>) = launch(context, clazz)
        fun start(context: Context, clazz: Class<*>) = launch(context, clazz)
        fun navigate(context: Context, clazz: Class<*>) = launch(context, clazz)
        fun startActivity(context: Context, clazz: Class<*>) = launch(context, clazz)
    }
}
