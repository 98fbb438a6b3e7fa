/*
 * Runs as a sticky, unbound service that receives EventBus order notices on the main thread
 * between onCreate and onDestroy. A status 3 notice is answered through the IMessageService hub
 * implementation. Unless the driver work status is 10, the order is then fetched in a task and
 * handed to TaskHelper.runOnMainThread, which plays a voice prompt for its order status and opens
 * the real-time order screen. A status 11 notice opens the login screen and calls
 * finishAllExceptLogin.
 */
package com.zensator.page.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.zensator.MApplication
import com.zensator.common.base.BaseActivity
import com.zensator.common.imservice.IMessageService
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.common.util.ActivityStack
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.api.OrderDataSource
import com.zensator.config.AppPrefs
import com.zensator.location.VoicePlayer
import com.zensator.page.activity.LoginActivity
import com.zensator.page.activity.MainActivity
import com.zensator.page.activity.RealTimeOrderActivity
import com.zensator.task.TaskHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class KeepActiveLocalService : Service() {
    private var handler: ServiceHandler? = null
    private var status = 0
    private var orderStatus = 0 //独享 1  拼车 2

    /**
     * Inner, so handleMessage can write the service's status field; any message sets it to 0.
     */
    private inner class ServiceHandler(service: KeepActiveLocalService) : Handler() {

        private val serviceRef: WeakReference<KeepActiveLocalService>

        init {
            serviceRef = WeakReference(service)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            status = 0
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        // EventBus throws if the same subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        handler = ServiceHandler(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderNoticeEvent(orderNoticeEvent: OrderNoticeEvent) {
        if (orderNoticeEvent.status == 3) {
            var remarks = AppPrefs.configInfo.driverWorkStatus
            // Work status 10 replies with 2 and stops, so no order is fetched or shown; any other
            // value replies with 1 and continues.
            if (remarks == 10) {
                com.silencedut.hub.Hub.getImpl(IMessageService::class.java).sendNewOrderResponse(2, orderNoticeEvent.orderId)
                return
            } else {
                com.silencedut.hub.Hub.getImpl(IMessageService::class.java).sendNewOrderResponse(1, orderNoticeEvent.orderId)
            }
            // A null order status becomes 0, which plays no voice below but still opens the order
            // screen.
            val orderStatus = orderNoticeEvent.orderStatus ?: 0
            taskLaunch {
                // A null order id ends the task before fetching, and a null response or null data
                // ends it after.
                val orderRsp = OrderDataSource().fetchOrder(orderNoticeEvent.orderId ?: return@taskLaunch)
                val order = orderRsp?.data
                if (order == null) {
                    return@taskLaunch
                }
                TaskHelper.runOnMainThread {
                    if (orderStatus == 1) {
                        VoicePlayer.playVoiceOnce("voice/realtime_exclusive")
                    } else if (orderStatus == 2) {
                        VoicePlayer.playVoiceOnce("voice/realtime_shared")
                    }
                    val application = MApplication.getInstance()
                    // In the background, MainActivity is brought forward first so the order screen
                    // opens above it; a null application instance takes the else path.
                    if (application != null && application.isBackground()) {
                        var intent = Intent(this@KeepActiveLocalService, MainActivity::class.java)
                        // NEW_TASK is required to start an activity from a Service context;
                        // REORDER_TO_FRONT reuses a running MainActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(intent)
                        RealTimeOrderActivity.start(this@KeepActiveLocalService, order)
                    } else {
                        RealTimeOrderActivity.start(this@KeepActiveLocalService, order)
                    }
                }
            }
        } else if (orderNoticeEvent.status == 11) {
            // Every status other than 3 or 11 is ignored.
            BaseActivity.navigate(this@KeepActiveLocalService, LoginActivity::class.java)
            ActivityStack.finishAllExceptLogin()
        }
    }

}
