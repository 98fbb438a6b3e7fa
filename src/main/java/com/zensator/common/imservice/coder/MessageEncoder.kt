/*
 * Writes an outgoing SimpleMessage into Netty's buffer in the layout MessageDecoder reads. That
 * layout is a 16-byte header followed by the protobuf body.
 */
package com.zensator.common.imservice.coder

import android.util.Log
import com.zensator.common.imservice.entity.SimpleMessage
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToByteEncoder

class MessageEncoder : MessageToByteEncoder<SimpleMessage>(){

    @Throws(Exception::class)
    override fun encode(channelHandlerContext: ChannelHandlerContext, request: SimpleMessage, byteBuf: ByteBuf) {
        Log.d("IM_LOG", "---encode commandId:" + request.getCommandId())

        // The length is written as stored, not computed. MessageDecoder reads length minus 16 body
        // bytes, so it must equal body size plus 16.
        byteBuf.writeInt(request.getLength())
        byteBuf.writeInt(request.getCommandId())
        byteBuf.writeLong(request.getSeqNo())
        byteBuf.writeBytes(request.getContent().toByteArray())
    }
}
