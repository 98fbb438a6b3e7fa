/*
 * Base ViewModel that runs request coroutines and reports their outcome to the screen through
 * LiveData events. launchOnlyresult runs the request on Dispatchers.IO, passes the result through
 * executeResponse's code checks into success, and sends any failure through ExceptionHandle: the
 * four special codes go to messageEvent and the rest to the error callback. complete runs after
 * every attempt. launch runs a block on the executor-backed dispatcher, while launchUI and the
 * callbacks run on viewModelScope's own dispatcher.
 */
package com.zensator.common.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zensator.baselib.event.Message
import com.zensator.baselib.event.SingleLiveEvent
import com.zensator.baselib.http.basic.BaseResponse
import com.zensator.baselib.http.basic.config.HttpCode
import com.zensator.baselib.http.basic.exception.ExceptionHandle
import com.zensator.common.internals.DefaultExecutorProvider
import com.zensator.common.internals.ExecutorProvider
import com.zensator.http.basic.exception.ResponseThrowable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel(), LifecycleObserver {

    /**
     * Set only by the businessPolicy getter, which creates a DefaultExecutorProvider on first read
     * under a lock on this ViewModel.
     */
    private var _businessPolicy: ExecutorProvider? = null

    /**
     * 获取业务策略
     */
    val businessPolicy: ExecutorProvider
        get() {
            if (_businessPolicy == null) {
                synchronized(this) {
                    if (_businessPolicy == null) {
                        _businessPolicy = DefaultExecutorProvider()
                    }
                }
            }
            return _businessPolicy!!
        }

    /**
     * Reading businessPolicy in this initializer creates the provider during construction, so the
     * dispatcher is fixed for the ViewModel's lifetime.
     */
    private val executorDispatcher = businessPolicy.executor.asCoroutineDispatcher()

    /**
     * UiEvents is an inner class, so each ViewModel gets its own set of event objects, made on
     * first access.
     */
    val events by lazy { UiEvents() }

    private suspend fun <T> executeResponse(
        data: T?,
        block: suspend CoroutineScope.(T) -> Unit,
    ): Unit =
        coroutineScope {
            if (data == null) {
                // A null result becomes code -1 with an empty message, which handleException then
                // maps through ExceptionHandle like any other throwable.
                throw ResponseThrowable(-1, "")
            } else {
                // Only BaseResponse results are checked for codes; any other type goes straight to
                // block.
                if (data is BaseResponse<*>) {
                    if (data.code == HttpCode.CODE_ACCOUNT_INVALID) {
                        throw ResponseThrowable(HttpCode.CODE_ACCOUNT_INVALID, "")
                    } else if (data.code == HttpCode.CODE_ORDER_REFUSE_SYSTEM || data.code == HttpCode.CODE_ORDER_REFUSE_USER || data.code == HttpCode.CODE_ORDER_ACCEPTED_OTHER) { //服务器返回的其他错误
                        throw ResponseThrowable(data.code, data.message ?: "")
                    }
                }
                block(data)
            }
        }


    private suspend fun <T> handleException(
        block: suspend CoroutineScope.() -> T,
        success: suspend CoroutineScope.(T) -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit,
    ) {
        coroutineScope {
            try {
                // success is the executeResponse wrapper, so the throws from its code checks, and
                // from the success callback itself, are caught here too.
                success(block())
            } catch (e: Throwable) {
                // A cancelled coroutine ends quietly; it is no failure to report.
                if (e is CancellationException) throw e
                //获取错误码
                val exception = ExceptionHandle.handleException(e)
                //判断是否是校验码错误信息
                if (exception.errorcode == HttpCode.CODE_ACCOUNT_INVALID
                    || exception.errorcode == HttpCode.CODE_ORDER_REFUSE_SYSTEM
                    || exception.errorcode == HttpCode.CODE_ORDER_REFUSE_USER
                    || exception.errorcode == HttpCode.CODE_ORDER_ACCEPTED_OTHER
                ) {
                    //将错误信息发送给app模块
                    val msg = Message()
                    // These are the same four codes that executeResponse throws, so such failures
                    // skip the error callback. postValue makes the message safe to send from any
                    // thread.
                    msg.code = exception.errorcode
                    msg.msg = exception.errormsg
                    events.messageEvent.postValue(msg)
                } else {
                    //其他错误处理
                    error(exception)
                }
            } finally {
                // Runs after success, after a handled failure, and also when the coroutine is
                // cancelled.
                complete()
            }
        }
    }

    /**
     * 在线程池调度器上运行协程，可选地发送加载事件
     */
    fun launch(block: suspend CoroutineScope.() -> Unit, showLoading: Boolean = false) {
        // Exceptions from block are not caught here, so finishEvent is posted only when block
        // returns normally.
        viewModelScope.launch(executorDispatcher) {
            //显示转圈弹窗
            if (showLoading) {
                events.loadingEvent.postValue("")
            }
            //请求网络接口
            this.block()
            //关闭转圈弹窗
            if (showLoading) {
                events.finishEvent.postValue(null)
            }

        }
    }


    /**
     * Java callers get overloads that drop trailing defaulted parameters from the end.
     */
    @JvmOverloads
    fun <T> launchOnlyresult(
        block: suspend CoroutineScope.() -> T,
        success: (T) -> Unit,
        error: (ResponseThrowable) -> Unit = {
            events.toastEvent.postValue(
                StringBuilder().append(it.errorcode).append(":")
                    .append(it.errormsg).toString()
            )
        },
        complete: () -> Unit = {},
        showLoading: Boolean = false,
        showDialog: Boolean = false,
        isShowLoading: Boolean = false,
    ) {
        // Any one of the three flags triggers the same step; no loading event is posted by this
        // method.
        if (showLoading || showDialog || isShowLoading) {
            events.loadingEvent.clear()
        }
        launchUI {
            // Only block runs on Dispatchers.IO; success, error and complete run in launchUI's
            // coroutine, which uses viewModelScope's main dispatcher.
            handleException(
                { withContext(Dispatchers.IO) { block() } },
                { executeResponse(it) { success(it) } },
                { error(it) },
                {
                    events.finishEvent.clear()
                    complete()
                }
            )
        }
    }

    /**
     * The same call written with its last callback as a trailing lambda: the error callback after
     * block and success, or the success callback after block alone.
     */
    @JvmName("launchOnlyresultErrorLast")
    fun <T> launchOnlyresult(block: suspend CoroutineScope.() -> T, success: (T) -> Unit, error: (ResponseThrowable) -> Unit) =
        launchOnlyresult(block, success, error, {})

    /**
     * No error callback is passed, so failures use the default, which posts a toast such as
     * "500:message".
     */
    @JvmName("launchOnlyresultSuccessLast")
    fun <T> launchOnlyresult(block: suspend CoroutineScope.() -> T, success: (T) -> Unit) = launchOnlyresult(block, success, complete = {})

    /**
     * showLoading is forwarded only as the first loading flag.
     */
    fun <T> launchRequest(
        block: suspend CoroutineScope.() -> T, success: (T) -> Unit, error: (ResponseThrowable) -> Unit, complete: () -> Unit, showLoading: Boolean,
    ) = launchOnlyresult(block, success, error, complete, showLoading)

    /**
     * 在协程中运行
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        block()
    }

    /**
     * loadingEvent carries an empty string and finishEvent carries null. messageEvent is a plain
     * MutableLiveData, so it keeps its latest Message and delivers it again to each new observer.
     */
    inner class UiEvents {
        val loadingEvent by lazy { SingleLiveEvent<String>() }
        val finishEvent by lazy { SingleLiveEvent<Void>() }
        val toastEvent by lazy { SingleLiveEvent<String>() }
        val messageEvent by lazy { MutableLiveData<Message>() }


    }

}
