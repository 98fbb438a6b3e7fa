package com.zensator.common.imservice

import com.zensator.common.protobuf.MessageProto
import com.silencedut.hub.b_2

/**
 * Implementations receive each inbound message together with its sequence number.
 */
interface IInnerMessageService : b_2 {

    override fun onCreate()

    fun onReceiveMessage(message: MessageProto.MessageRequest, seqNo : Long)


}
