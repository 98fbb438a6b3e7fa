package com.zensator.common.imservice.coder

import com.google.protobuf.GeneratedMessageV3
import com.zensator.baselib.utils.LogUtils
import com.zensator.common.imservice.entity.SimpleMessage
import com.zensator.common.protobuf.MessageProto
import com.travel.edriver.protobuf.Heart
import com.travel.edriver.protobuf.NewOrder
import com.travel.edriver.protobuf.OrderCancel
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.ByteToMessageDecoder
import io.netty.handler.codec.CorruptedFrameException

/**
 * Data = 报文长度（包括请求样本长度 + 报文长度）+ CommandId + SeqNo + 报文内容
 * <p/>
 * 这里按照逻辑应该分别对 报文长度 CommandId SeqNo 和 报文内容 这四个部分进行分解。
 */
class MessageDecoder : ByteToMessageDecoder() {
    private var message: SimpleMessage? = null

    /**
     * 对数据中的数据进行分包，以方便业务进行处理 解析后的消息会传递给下一个Handler。
     */
    @Throws(Exception::class)
    override fun decode(
        channelHandlerContext: ChannelHandlerContext,
        byteBuf: ByteBuf,
        list: MutableList<Any>
    ) {
        // Until the 16-byte header is in, wait for the next read.
        if (byteBuf.readableBytes() < 16) {
            return
        }
        byteBuf.markReaderIndex()
        // A new SimpleMessage per frame, so a message already passed downstream is never changed
        // by the next decode.
        message = SimpleMessage()
        val length = byteBuf.readInt()
        message!!.setLength(length)

        val commandId = byteBuf.readInt()
        message!!.setCommandId(commandId)

        val seqNo = byteBuf.readLong()
        message!!.setSeqNo(seqNo)

        // 报文头：长度(4) + CommandId(4) + SeqNo(8)
        if (length < 16) {
            throw CorruptedFrameException("invalid message length: $length")
        }
        // A body not yet fully received: rewind to the header and wait for the next read.
        if (length - 16 > byteBuf.readableBytes()) {
            byteBuf.resetReaderIndex()
            return
        }
        // The length field counts the 16-byte header too, so a frame with length 20 carries 4
        // content bytes.
        val pak = ByteArray(message!!.getLength() - 16)
        val content: GeneratedMessageV3

        byteBuf.readBytes(pak)
        // CommandId 2, 3, 7 and 102 (the chat receipt) have their own protobuf types. Any other id
        // is parsed as MessageRequest.
        if (message!!.getCommandId() == SimpleMessage.HEART_RESPONSE) {
            content = Heart.HeartResponse.parseFrom(pak)
        } else if (message!!.getCommandId() == 102) {
            content = MessageProto.MessageResponse.parseFrom(pak)
        } else if (message!!.getCommandId() == SimpleMessage.NEW_ORDER_NOTICE) {
            content = NewOrder.NewOrderRequest.parseFrom(pak)
        } else if (message!!.getCommandId() == SimpleMessage.ORDER_CANCELED_NOTICE) {
            content = OrderCancel.OrderCancelRequest.parseFrom(pak)
        } else {
            content = MessageProto.MessageRequest.parseFrom(pak)
        }

        message!!.setContent(content)
        // Downstream handlers receive the SimpleMessage with its parsed content already set.
        list.add(message!!)

        LogUtils.d("IM_LOG", "---decode commandId:" + message!!.getCommandId())
    }

    enum class MessageState {
        TYPE,
        LENGTH,
        CONTENT
    }
}
