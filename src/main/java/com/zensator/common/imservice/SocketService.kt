/*
 * Keeps one message-server connection on a SocketThread and tracks its state in socketStatus,
 * which triggerEvent updates and broadcasts on EventBus. Each outgoing request registers a
 * PacketListener keyed by seqNo in ListenerCallBack. packetDispatch gives an incoming packet to
 * the listener for its seqNo, or queues it in pushMessages when none exists. A background loop
 * drains that queue and turns known command ids into order and status events. After a connection
 * succeeds, a heartbeat is sent, and its failure or timeout leads through onMsgServerDisconn to
 * retryConnect polling every two seconds.
 */
package com.zensator.common.imservice

import android.os.Handler
import android.os.Looper
import com.google.protobuf.GeneratedMessageV3
import com.zensator.baselib.utils.LogUtils
import com.zensator.baselib.utils.NetTools
import com.zensator.common.base.BaseApplication
import com.zensator.common.imservice.callback.ListenerCallBack
import com.zensator.common.imservice.callback.PacketListener
import com.zensator.common.imservice.entity.SimpleMessage
import com.zensator.common.imservice.event.GroupOrderNoticeEvent
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.common.imservice.event.SocketEvent
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.ThreadPools
import com.zensator.config.AppPrefs
import com.silencedut.hub.Hub
import com.travel.edriver.protobuf.GroupOrder
import com.travel.edriver.protobuf.Heart
import com.travel.edriver.protobuf.NewOrder
import com.travel.edriver.protobuf.OrderCancel
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.LinkedBlockingQueue

class SocketService : ISocketService {

    /**
     * Starts at NONE and changes only through triggerEvent. connect reads it to refuse a second
     * attempt while connecting or connected.
     */
    private var socketStatus: SocketEvent = SocketEvent.NONE

    private var nPort: Int? = null

    private var ip: String? = null

    private var getConfigNumber = 0

    private var retryCount = 0

    /**
     * Holds packets that no listener claimed, between the receive path in packetDispatch and the
     * consumer loop started in init.
     */
    private val pushMessages = LinkedBlockingQueue<SimpleMessage>()

    private val listenerQueue : ListenerCallBack

    /**
     * Bound to the main looper, so the delayed retries in retryConnect run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var msgServerThread : SocketThread? = null

    init {
        listenerQueue = ListenerCallBack.getInstance()

        // Endless consumer on the log executor. take blocks until a packet is queued, and an
        // interrupt is only printed, so the loop keeps running.
        ThreadPools.getInstance().getLogExecutor().execute {
            while(true) {
                try {
                    val message: SimpleMessage = pushMessages.take()
                    LogUtils.d("IM_LOG", " blocking message count: " + pushMessages.size)
                    newMessageDisPatcher(message)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun newMessageDisPatcher(simpleMessage : SimpleMessage) {
        // Packets for which isMessage is false are dropped without producing any event.
        if(!simpleMessage.isMessage()){
            return
        }

        // Parsing is wrapped so that a malformed payload is printed and skipped instead of ending
        // the consumer loop.
        try {
            LogUtils.d("IM_LOG", " cmd id: " + simpleMessage.commandId + " seqNo: " + simpleMessage.seqNo)
            when(simpleMessage.commandId){
                SimpleMessage.HALL_ORDER_NOTICE, SimpleMessage.FORCE_OFFLINE, SimpleMessage.FORCE_LOGOUT -> {
                    CommonUtils.postEvent(OrderNoticeEvent(simpleMessage.commandId))
                }
                SimpleMessage.NEW_ORDER_NOTICE -> {
                    var rsp = NewOrder.NewOrderRequest.parseFrom(simpleMessage.getContent().toByteArray())
                    var event = OrderNoticeEvent(simpleMessage.commandId)
                    event.orderStatus = rsp.orderStatus
                    // For example, a new-order notice yields an OrderNoticeEvent carrying both
                    // orderStatus and the orderId as a string, whereas a cancel notice below sets
                    // only orderStatus.
                    event.orderId = rsp.orderId.toString()
                    CommonUtils.postEvent(event)
                }
                SimpleMessage.ORDER_CANCELED_NOTICE -> {
                    var rsp = OrderCancel.OrderCancelRequest.parseFrom(simpleMessage.getContent().toByteArray())
                    var event = OrderNoticeEvent(simpleMessage.commandId)
                    event.orderStatus = rsp.orderStatus
                    CommonUtils.postEvent(event)
                }
                SimpleMessage.ORDER_SAME_ORDER_NOTICE -> {
                    var rsp = GroupOrder.GroupOrderRequest.parseFrom(simpleMessage.getContent().toByteArray())
                    var event = GroupOrderNoticeEvent(simpleMessage.commandId)
                    event.orderId = rsp.orderId.toString()
                    event.groupId = rsp.groupId.toString()
                    CommonUtils.postEvent(event)
                }
            }

            // A second check on the raw id changes connection status. Command id 117 sets
            // FORCE_KILL_BY_SERVER and 115 sets USER_UN_LOGIN_SERVER, both through triggerEvent so
            // listeners see the change.
            when (simpleMessage.commandId) {
                117 -> {
                    LogUtils.e("IM_LOG", "多端登陆被踢掉")
                    triggerEvent(SocketEvent.FORCE_KILL_BY_SERVER)
                }

                115 -> {
                    LogUtils.e("IM_LOG", "当前用户未登录")
                    triggerEvent(SocketEvent.USER_UN_LOGIN_SERVER)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun retryConnect() {
        // Every two seconds it checks for a stored address and an available network. If either is
        // missing it reschedules itself, so after disconnectMsgServer clears ip and nPort the
        // polling continues without reconnecting.
        handler.postDelayed({
            if (ip != null && nPort != null && NetTools.canNetworking(BaseApplication.getAppContext())) {
                connect(ip!!, nPort!!)
            } else {
                retryConnect()
            }
        }, 2000)
    }

    override fun connect(ip: String, port: Int) {
        // A call made while a connection is in progress or already up is only logged, so repeated
        // calls, such as those from the job service, do not open a second socket.
        if (socketStatus !== SocketEvent.CONNECTING_MSG_SERVER && socketStatus !== SocketEvent.CONNECT_MSG_SERVER_SUCCESS) {
            LogUtils.d("IM_LOG", "connect Msg Server $ip:$port")
            if (AppPrefs.instance.isDebugMode) {
                ISocketService.imLogs.add("connect Msg Server $ip:$port")
            }

            // The status is set to connecting before the thread starts, so a concurrent connect
            // call during the attempt takes the else branch.
            triggerEvent(SocketEvent.CONNECTING_MSG_SERVER)
            // Any previous thread is closed before its replacement is created, so only one
            // SocketThread is ever held.
            msgServerThread?.close()
            msgServerThread = null

            this.ip = ip
            this.nPort = port
            msgServerThread = SocketThread(ip, port)
            msgServerThread!!.start()
        } else {
            if (AppPrefs.instance.isDebugMode) {
                ISocketService.imLogs.add("当前正在连接或者已经连接成功，取消此次连接请求 $socketStatus")
            }
            LogUtils.d("IM_LOG", "当前正在连接或者已经连接成功，取消此次连接请求 $socketStatus")
        }
    }

    override fun disconnectMsgServer() {
        // Listeners are torn down first. ip and nPort are then cleared so a pending retry cannot
        // reconnect, and finally the thread is closed after the disconnected status is posted.
        listenerQueue.onDestory()
        this.ip = null
        this.nPort = null
        triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED)
        msgServerThread?.close()
        msgServerThread = null
    }

    override fun isConnected(): Boolean {
        return socketStatus == SocketEvent.CONNECT_MSG_SERVER_SUCCESS
    }

    override fun onMsgServerConnected() {
        LogUtils.d("IM_LOG", "Msg Server Connected")
        if (AppPrefs.instance.isDebugMode) {
            ISocketService.imLogs.add("Msg Server Connected")
        }
        // Resets both counters on each successful connection.
        retryCount = 0
        getConfigNumber = 0
        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_SUCCESS)

        //发送心跳包
        val request = Heart.HeartRequest.newBuilder()
            .setToken(AppPrefs.instance.token2).build()
        val seqNo = System.currentTimeMillis()
        // The hub-registered service is what the heartbeat callbacks use to report a lost
        // connection.
        val service = Hub.getImpl(ISocketService::class.java)
        // Sends one heartbeat per successful connection here. Its failure or timeout calls
        // onMsgServerDisconn, which marks the link down and starts retrying.
        sendRequest(request, SimpleMessage.HEART_REQUEST, seqNo, object : PacketListener(20 * 1000L) {
            override fun onSuccess(response: SimpleMessage) {

                LogUtils.v("IM_LOG", "IMService heartbeat 心跳成功，链接保活")
                if (AppPrefs.instance.isDebugMode) {
                    ISocketService.imLogs.add("heartbeat 心跳成功，链接保活")
                }
            }

            override fun onFaild() {
                LogUtils.v("IM_LOG", "IMService heartbeat 心跳包发送失败")
                if (AppPrefs.instance.isDebugMode) {
                    ISocketService.imLogs.add("IMService heartbeat 心跳包发送失败")
                }
                service!!.onMsgServerDisconn()
            }

            override fun onTimeout() {
                LogUtils.v("IM_LOG", "IMService heartbeat 心跳包发送超时")
                if (AppPrefs.instance.isDebugMode) {
                    ISocketService.imLogs.add("IMService heartbeat 心跳包发送超时")
                }
                service!!.onMsgServerDisconn()
            }
        })
        // listenerQueue.onStart is called only after the heartbeat listener has been pushed.
        listenerQueue.onStart()
    }

    override fun onMsgServerDisconn() {
        triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED)
        retryConnect()
    }

    override fun packetDispatch(message: SimpleMessage) {
        if(message.getCommandId() != SimpleMessage.HEART_RESPONSE)
            LogUtils.v("IM_LOG" , "---收到消息:${message.commandId}")
        // A packet answering a request is passed to the listener registered under its seqNo.
        // Unsolicited server pushes have no listener and go to the queue for newMessageDisPatcher.
        val packetListener = listenerQueue.pop(message.seqNo)
        if(packetListener != null){
            packetListener.onSuccess(message)
        }else{
            pushMessages.offer(message)
        }
    }

    override fun sendRequest(request: GeneratedMessageV3, commandId: Int, seqNo: Long,  listener: PacketListener?) {
        try {
            if(listener != null){
                // The listener is registered before sending, so a reply that arrives quickly still
                // finds it.
                listenerQueue.push(seqNo , listener)
            }
            // With no current thread this sends nothing, and because no exception is raised the
            // listener stays registered.
            msgServerThread?.sendRequest(request ,commandId , seqNo)
        } catch (e: Exception) {
            e.printStackTrace()
            // On a send exception the listener hears onFaild once and is removed by seqNo.
            listener?.onFaild()
            listenerQueue.pop(seqNo)
            LogUtils.e("IM_LOG", "sendRequest channel is close!")
        }
    }


    fun triggerEvent(event: SocketEvent) {
        // The status is stored before posting, so subscribers that call isConnected see the new
        // state.
        socketStatus = event
        EventBus.getDefault().post(event)
    }

    override fun onCreate() {

    }

}
