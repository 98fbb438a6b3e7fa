/*
 * Holds one Netty client connection to the message server on its own thread. The constructor
 * builds the bootstrap and pipeline: decoder, encoder, idle detection, heartbeat sender and server
 * handler. run() connects and blocks until the channel closes, and sendRequest wraps protobuf
 * messages in SimpleMessage frames that other threads can write. A heartbeat is sent when nothing
 * has been written for the configured interval, and a failed or timed-out heartbeat, like a failed
 * connect, reports a disconnect to the socket service. close() ends the connection, which lets
 * run() return and shut down the event loop group.
 */
package com.zensator.common.imservice;

import android.util.Log;

import com.google.protobuf.GeneratedMessageV3;
import com.zensator.config.AppPrefs;
import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.baselib.utils.LogUtils;
import com.zensator.common.imservice.callback.PacketListener;
import com.zensator.common.imservice.coder.MessageDecoder;
import com.zensator.common.imservice.coder.MessageEncoder;
import com.zensator.common.imservice.entity.SimpleMessage;
import com.zensator.common.imservice.handler.MsgServerHandler;
import com.travel.edriver.protobuf.Heart;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

public class SocketThread extends Thread {

    private static final String TAG = SocketThread.class.getSimpleName();
    private Bootstrap clientBootstrap = null;
    private NioEventLoopGroup group = null;
    /**
     * Set by doConnect, and read by sendRequest, isClose and close; it stays null until run()
     * starts a connection attempt.
     */
    private ChannelFuture channelFuture = null;
    /**
     * Refers to the same channel as channelFuture; doConnect uses it to skip reconnecting while
     * the channel is active.
     */
    private Channel channel = null;
    private String strHost = null;
    private int nPort = 0;

    /**
     * Builds the bootstrap but does not connect; the connection starts only when the thread is
     * started and run() executes.
     */
    public SocketThread(String host, int port) {
        strHost = host;
        nPort = port;
        init();
    }

    private void init() {
        group = new NioEventLoopGroup();
        clientBootstrap = new Bootstrap();

        final int finalHeartbeatInterval;
        AppConfigInfoBean appConfigInfoBean = AppPrefs.Companion.getConfigInfo();
        // The interval falls back to 5 when the config has none; IdleStateHandler reads it in
        // seconds, its default unit.
        int heartbeatInterval = 5;
        if (appConfigInfoBean.getHeartbeatInterval() != null) {
            heartbeatInterval = appConfigInfoBean.getHeartbeatInterval().intValue();
        }
        finalHeartbeatInterval = heartbeatInterval;

        // These options apply to every connection made from this bootstrap.
        clientBootstrap.channel(NioSocketChannel.class).group(group).option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true).option(ChannelOption.SO_TIMEOUT, 1000 * 10)
                .handler(new ChannelInitializer<SocketChannel>() {

                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // Inbound bytes are decoded before the heartbeat and server handlers see
                        // them, and outbound SimpleMessage frames pass the idle detector before
                        // MessageEncoder turns them into bytes.
                        ch.pipeline().addLast(new MessageDecoder())//解码
                                .addLast(new MessageEncoder())//编码
                                .addLast(new IdleStateHandler(0, finalHeartbeatInterval, 0))//心跳
                                .addLast(new ChannelDuplexHandler() {
                                    // Only the writer-idle time is non-zero, so an idle event
                                    // fires when nothing has been written for the interval; this
                                    // handler passes every user event on and then sends a
                                    // heartbeat for each of them, not only for idle ones.
                                    @Override
                                    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
                                        super.userEventTriggered(ctx, evt);

                                        // Each heartbeat carries the current token, and the
                                        // current time serves as its sequence number.
                                        final Heart.HeartRequest msg = Heart.HeartRequest.newBuilder().setToken(AppPrefs.Companion.getToken2()).build();
                                        long currentTime = System.currentTimeMillis();
                                        ISocketService socket = com.silencedut.hub.Hub.getImpl(ISocketService.class);
                                        socket.sendRequest(msg, SimpleMessage.HEART_REQUEST, currentTime, new PacketListener(20000L) {
                                            @Override
                                            public void onFaild() {
                                                if(AppPrefs.Companion.isDebugMode()){
                                                    ISocketService.Companion.getImLogs().add("IMService IMService heartbeat 心跳包发送失败");
                                                }
                                                LogUtils.v("IMService heartbeat 心跳包发送失败");
                                                // A heartbeat failure, like the timeout below, is
                                                // treated as a lost connection and reported to the
                                                // socket service.
                                                socket.onMsgServerDisconn();
                                            }

                                            @Override
                                            public void onTimeout() {
                                                if(AppPrefs.Companion.isDebugMode()){
                                                    ISocketService.Companion.getImLogs().add("IMService IMService heartbeat 心跳包发送超时");
                                                }
                                                LogUtils.v("IMService heartbeat 心跳包发送超时");
                                                socket.onMsgServerDisconn();
                                            }

                                            @Override
                                            public void onSuccess(SimpleMessage response) {
                                                if(AppPrefs.Companion.isDebugMode()){
                                                    ISocketService.Companion.getImLogs().add("IMService heartbeat 心跳成功，链接保活");
                                                }
                                                // Success only logs; it changes no connection state.
                                                LogUtils.v("IM_LOG", "IMService heartbeat 心跳成功，链接保活");
                                            }
                                        });
                                    }
                                }).addLast(new MsgServerHandler());
                    }
                });
    }

    /**
     * Returns false when no connection attempt has been made, throws when the channel is not
     * writable or not active, and otherwise queues the frame and returns true without waiting for
     * the write to finish.
     */
    public boolean sendRequest(final GeneratedMessageV3 req, int comtype, long seqNO) {
        LogUtils.d("IM_LOG", "send request. commandId: " + comtype+",seq:"+seqNO);
        if (channelFuture != null && channelFuture.channel() != null) {
            Channel channel = channelFuture.channel();
            boolean isChannelWriteble = channel.isWritable();
            boolean isChannelActive = channel.isActive();
            if (!isChannelWriteble || !isChannelActive) {
                throw new RuntimeException("#sendRequest#channel is close!");
            }
            //将各种msg封装到protocol中
            SimpleMessage protocol = new SimpleMessage();
            // Type 1 is set only for Heart.HeartRequest instances; every other message gets type 2.
            if(req instanceof Heart.HeartRequest){
                //心跳包
                protocol.setType(SimpleMessage.TYPE_HEART);
            }else{
                protocol.setType(SimpleMessage.TYPE_MESSAGE);
            }
            // The frame length is the protobuf byte count plus 16; for example, a 30-byte message
            // gives 46.
            protocol.setLength(16+req.toByteArray().length);

            protocol.setContent(req);

            protocol.setSeqNo(seqNO);
            protocol.setCommandId(comtype);

            //写入channel
            channel.writeAndFlush(protocol);
            return true;
        }

        return false;

    }

    @Deprecated
    public boolean isClose() {
        // Reports the connection as closed when no connection attempt has been made or the channel
        // is no longer active.
        if (channelFuture == null || channelFuture.channel() == null) {
            return true;
        }

        return !channelFuture.channel().isActive();
    }

    /**
     * 进行netty连接，阻塞直到连接关闭。
     */
    @Override
    public void run() {
        doConnect();
        // the connection is over: free its event loop thread, or every reconnect leaves one behind
        group.shutdownGracefully();
    }

    private boolean doConnect() {
        try {
            // A connection is made only when there is no active channel and host and port are set;
            // with a null host or a port of 0 or less, channelFuture stays null, the close wait
            // below throws, and the catch returns false.
            if ((channel == null || !channel.isActive()) && strHost != null && nPort > 0) {

                Log.d(MsgServerHandler.TAG, "connect tcp, Host: " + strHost + ", Port: " + nPort);

                channelFuture = clientBootstrap.connect(new InetSocketAddress(strHost, nPort));

                // Waiting here makes the connect synchronous on this thread.
                channelFuture.awaitUninterruptibly();

                channel = channelFuture.channel();

                // A failed connect is reported as a disconnect, after which run() shuts down the
                // event loop group.
                if (!channelFuture.isSuccess()) {
                    // 消息服务器连接失败 调用接口
                    com.silencedut.hub.Hub.getImpl(ISocketService.class).onMsgServerDisconn();
                    return false;
                }
            }
            // Blocks until the channel closes, whether the server, close() or another part of the
            // program closes it.
            channelFuture.channel().closeFuture().awaitUninterruptibly();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 断开
     */
    public void close() {
        // Closing the channel completes its close future and unblocks run(); the cancel only
        // affects a connect that is still pending.
        if (channelFuture == null) {
            return;
        }
        if (channelFuture.channel() != null) {
            channelFuture.channel().close();
        }

        channelFuture.cancel(true);
    }

    public Channel getChannel() {
        // Null until a connection attempt in doConnect has finished.
        return channel;
    }
}
