/*
 * Contract for a hub service that sends, resends and loads chat messages, and answers new-order
 * notices with a status and an order id.
 */
package com.zensator.common.imservice

import com.zensator.common.entity.MessageEntity
import com.silencedut.hub.IHub

interface IMessageService : IHub {

    override fun onCreate()

    fun sendText(messageEntity: MessageEntity)

    fun reSendMessage(messageEntity: MessageEntity)

    fun sendNewOrderResponse(orderStatus: Int, orderId: String?)

    fun loadHistoryMessage(startTime: Long, sessionId: String, maxCount: Int): List<MessageEntity>

}
