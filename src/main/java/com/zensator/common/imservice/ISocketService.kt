/*
 * Contract for the socket connection service. It covers connecting and disconnecting, state
 * queries, connection callbacks, dispatch of incoming packets, and requests matched to listeners
 * by seqNo.
 */
package com.zensator.common.imservice

import com.google.protobuf.GeneratedMessageV3
import com.zensator.common.imservice.callback.PacketListener
import com.zensator.common.imservice.entity.SimpleMessage
import com.silencedut.hub.IHub

interface ISocketService : IHub {

    companion object {

        /**
         * Shared list that SocketService appends connection and heartbeat lines to when debug mode
         * is on.
         */
        val imLogs = arrayListOf<String>()

    }

    override fun onCreate()

    fun connect(ip: String, port: Int)

    fun disconnectMsgServer()

    fun isConnected(): Boolean

    fun onMsgServerConnected()

    fun onMsgServerDisconn()

    fun packetDispatch(message: SimpleMessage)

    fun sendRequest(request: GeneratedMessageV3, commandId: Int, seqNo: Long,  listener: PacketListener?)


}
