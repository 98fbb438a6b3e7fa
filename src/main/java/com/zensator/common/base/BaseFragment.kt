/*
 * Base fragment that follows the BaseActivity pattern. onCreateView inflates getLayoutId.
 * onViewCreated builds the view model from the generic argument, observes its events on the view
 * lifecycle, registers with EventBus if asked and then calls initView. A one-time lazyLoad runs
 * the first time tryLazyLoad finds the fragment STARTED. The same account-invalid and order codes
 * are handled, and the account case also clears the cookie and finishes the host.
 */
package com.zensator.common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zensator.baselib.event.Message
import com.zensator.baselib.http.basic.config.HttpCode
import com.zensator.baselib.utils.MConfig
import com.zensator.common.util.ActivityStack
import com.zensator.config.AppPrefs
import ext.AppContext.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType

/**
 * 基类 Fragment
 *
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    protected lateinit var mViewModel: VM
    val viewModel: VM get() = mViewModel
    /**
     * Set to true in init and cleared after the first lazyLoad; it is never reset, so lazyLoad
     * runs at most once per instance.
     */
    private var needLoad: Boolean
    /**
     * Cached in onAttach and cleared in onDetach, so it is null outside that window.
     */
    private var activity: Activity? = null

    fun navigateTo(clz: Class<*>) {
        val intent = Intent(activity, clz)
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = getActivity()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // When onViewCreated first runs, the fragment is usually not yet STARTED, so the load
        // normally happens in onResume instead.
        tryLazyLoad()
        initViewModel()
        lifecycle.addObserver(mViewModel)
        observeViewModel()
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault()
                .register(this)
        }
        initView(savedInstanceState)
    }

    private fun initViewModel() {
        val genericSuperclass = javaClass.genericSuperclass
        if (genericSuperclass is ParameterizedType) {
            val cls = genericSuperclass.actualTypeArguments[0]
            if (cls is Class<*>) {
                mViewModel =
                    ViewModelProvider(this, ViewModelFactory()).get(cls as Class<ViewModel>) as VM
            } else {
                mViewModel =
                    ViewModelProvider(this, ViewModelFactory()).get(
                        BaseViewModel::class.java
                    ) as VM
            }
        }
    }

    /**
     * The login navigation runs only while attached. finishAll is followed by an explicit finish
     * of the cached host activity.
     */
    private fun handleMessage(message: Message) {
        if (message.code == HttpCode.CODE_ACCOUNT_INVALID) {
            MConfig.cookie = ""
            AppPrefs.setUserInfo(null)
            ActivityStack.finishAll()
            if (activity != null) {
                ToastUtils.navigate(
                    activity!!,
                    "/module_app/login",
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
            activity?.finish()
        } else if (message.code == HttpCode.CODE_ORDER_REFUSE_SYSTEM || message.code == HttpCode.CODE_ORDER_REFUSE_USER || message.code == HttpCode.CODE_ORDER_ACCEPTED_OTHER) {
            AppPrefs.driverWorkStatus = 1
            ToastUtils.showToast(message.msg)
            ActivityStack.finishAllExcept("MainActivity")
        }
    }

    /**
     * Inside onResume the fragment's own lifecycle still reports STARTED, because the resume event
     * is dispatched after onResume returns, so the check passes there but not in a later RESUMED
     * state.
     */
    private fun tryLazyLoad() {
        if (lifecycle.getCurrentState() === Lifecycle.State.STARTED && needLoad) {
            lazyLoad()
            needLoad = false
        }
    }

    /**
     * Observers are bound to the view lifecycle, so they are removed when the view is destroyed
     * and registered again on the next onViewCreated.
     */
    private fun observeViewModel() {
        // fragments show no loading dialog of their own
        mViewModel.events.loadingEvent.observe(
            getViewLifecycleOwner()
        ) { }
        mViewModel.events.finishEvent
            .observe(
                getViewLifecycleOwner()) { }

        mViewModel.events.toastEvent
            .observe(
                getViewLifecycleOwner()) { msg: String ->
                ToastUtils.showToast(msg)
            }

        mViewModel.events.messageEvent
            .observe(
                getViewLifecycleOwner()) { message: Message ->
                handleMessage(message)
            }
    }

    /**
     * 懒加载
     */
    open fun lazyLoad() {}

    /**
     * 是否集成Eventbus
     */
    open fun useEventBus(): Boolean {
        return false
    }

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        return view
    }

    /**
     * layout的id
     *
     * @return
     */
    abstract fun getLayoutId(): Int

    override fun onResume() {
        super.onResume()
        tryLazyLoad()
    }

    /**
     * Registration happens in onViewCreated but unregistration happens only here. The isRegistered
     * check keeps a recreated view from registering the fragment twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    init {
        needLoad = true
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }
}
