/*
 * Netty inbound handler that forwards connection lifecycle and decoded SimpleMessage packets to
 * the ISocketService implementation obtained from Hub. Activation and deactivation of the channel
 * call onMsgServerConnected and onMsgServerDisconn, and each read message goes to packetDispatch;
 * in debug mode, connection changes and exceptions are also appended to the shared IM log list.
 */
package com.zensator.common.imservice.handler;

import com.zensator.config.AppPrefs;
import com.zensator.baselib.utils.LogUtils;
import com.zensator.common.imservice.ISocketService;
import com.zensator.common.imservice.entity.SimpleMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class MsgServerHandler extends SimpleChannelInboundHandler<SimpleMessage> {

    public static final String TAG = "MsgServerHandler";

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Calling super first passes the activation event on to later handlers in the pipeline
        // before the service is notified.
        super.channelActive(ctx);
        LogUtils.d("IM_LOG","channel Connected");
        if (AppPrefs.Companion.isDebugMode()) {
            ISocketService.Companion.getImLogs().add("channel Connected");
        }
        ISocketService iSocketService = com.silencedut.hub.Hub.getImpl(ISocketService.class);
        iSocketService.onMsgServerConnected();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LogUtils.d("IM_LOG","channel channelInactive");
        if (AppPrefs.Companion.isDebugMode()) {
            ISocketService.Companion.getImLogs().add("channel channelInactive");
        }
        ISocketService iSocketService = com.silencedut.hub.Hub.getImpl(ISocketService.class);
        iSocketService.onMsgServerDisconn();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        // The default implementation forwards the exception to the next handler; only the nested
        // cause is logged, which prints as null when the exception wraps nothing.
        super.exceptionCaught(ctx, cause);

        if (AppPrefs.Companion.isDebugMode()) {
            ISocketService.Companion.getImLogs().add("exceptionCaught"+cause.getCause());
        }

        LogUtils.e("IM_LOG","exceptionCaught: " + cause.getCause());
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
            throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            if (event.state() == IdleState.WRITER_IDLE) {
            } else if (event.state() == IdleState.ALL_IDLE) {
            }
        }
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, SimpleMessage msg) {
        msg.getType();
        // Heartbeats and messages alike go to packetDispatch; no filtering by type happens in this
        // handler.
        ISocketService iSocketService = com.silencedut.hub.Hub.getImpl(ISocketService.class);
        iSocketService.packetDispatch(msg);
    }
}
