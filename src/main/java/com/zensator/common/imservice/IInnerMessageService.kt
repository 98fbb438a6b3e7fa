/*
 * Contract for a hub service that gets created and receives incoming protobuf messages with their
 * sequence numbers.
 */
package com.zensator.common.imservice

import com.zensator.common.protobuf.MessageProto
import com.silencedut.hub.IHub

interface IInnerMessageService : IHub {

    override fun onCreate()

    fun onReceiveMessage(message: MessageProto.MessageRequest, seqNo : Long)


}
