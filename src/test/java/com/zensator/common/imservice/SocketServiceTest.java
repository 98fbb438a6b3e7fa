/*
 * Exercises the app's socket and message services under Robolectric against the test server that
 * the whole class shares. The first test logs in over HTTP, stores the user and config as the app
 * does, and connects the socket. It then checks the heartbeat, order pushes, a chat receipt,
 * cancel, logout and reconnect, reading both the server's frame log and the EventBus events that
 * onEvent collects between register and unregister. Other tests check how sent text is stored and
 * paged, how protobuf messages print, and that a push written in pieces is read back whole.
 * waitFor drives the main looper while it polls.
 */
package com.zensator.common.imservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.travel.edriver.protobuf.GroupOrder;
import com.travel.edriver.protobuf.Heart;
import com.travel.edriver.protobuf.OrderCancel;
import com.silencedut.hub.Hub;
import com.zensator.TestBackend;
import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.baselib.bean.UserInfoBean;
import com.zensator.baselib.utils.GsonUtil;
import com.zensator.baselib.utils.MConfig;
import com.zensator.common.base.BaseApplication;
import com.zensator.common.config.IMServiceConstant;
import com.zensator.common.database.IMSessionEntity;
import com.zensator.common.entity.MessageEntity;
import com.zensator.common.entity.TextMessage;
import com.zensator.common.imservice.callback.ListenerCallBack;
import com.zensator.common.imservice.event.OrderNoticeEvent;
import com.zensator.common.imservice.event.SocketEvent;
import com.zensator.common.protobuf.MessageProto;
import com.zensator.config.AppPrefs;
import com.zensator.util.AESUtil;
import com.travel.edriver.protobuf.NewOrder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stub.server.SocketHub;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SocketServiceTest {
    /**
     * Shared by all tests; the reconnect test replaces it with a new instance, so stopServer stops
     * whichever server was started last.
     */
    private static StubServer srv;
    /**
     * Filled by onEvent and read by waitFor's predicates, which may run on different threads; the
     * copy-on-write list lets the streams iterate while events are still being added.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        srv = TestBackend.server();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        srv.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void pushesReachTheAppAndItReconnects() throws Exception {
        // log in, go online and fetch the config from the stand-in, stored as the app stores them
        JsonObject login = TestBackend.post("/api/driver/login/login", null, "{\"userName\":\"13800000001\",\"password\":\""
                + AESUtil.INSTANCE.Encrypt("driver123", "AES_KEY_PLACEHOLDER") + "\"}");
        // The parsed login reply is stored as the app's user info, and the token is then read back
        // from prefs, so every later call sends the token the app itself would use.
        AppPrefs.Companion.setUserInfo(GsonUtil.INSTANCE.fromJson(login, UserInfoBean.class));
        String token = AppPrefs.Companion.getToken2();
        TestBackend.post("/api/driver/index/driverOnline", token, "{\"latitude\":\"24.48\",\"longitude\":\"118.09\"}");
        // The config reply supplies the socket host and port used by connect below.
        AppConfigInfoBean cfg = GsonUtil.INSTANCE.fromJson(TestBackend.post("/api/driver/index/getConfig", token, ""), AppConfigInfoBean.class);
        AppPrefs.Companion.setConfigInfo(cfg);

        // Registered before connect so the connect-success event cannot be posted before this test
        // is listening.
        EventBus.getDefault().register(this);
        ISocketService socket = Hub.getImpl(ISocketService.class);
        try {
            // The port is kept as a string in the config; parseInt throws NumberFormatException if
            // it is not numeric.
            socket.connect(cfg.getSocketUrl(), Integer.parseInt(cfg.getSocketPort()));
            waitFor("connected", () -> events.contains(SocketEvent.CONNECT_MSG_SERVER_SUCCESS) && socket.isConnected());
            // out() marks frames the server wrote: a cmd 2 frame with result 0 is the server's
            // answer to the app's heartbeat.
            waitFor("heartbeat answered", () -> srv.hub.frames().stream().anyMatch(f -> f.out() && f.cmd() == 2 && f.body().equals("result: 0")));
            // The first cmd 1 frame the app sent is its heartbeat; its driverId must match the
            // logged-in driver, and its seq is checked against the listener table below.
            SocketHub.Frame beat = srv.hub.frames().stream().filter(f -> !f.out() && f.cmd() == 1).findFirst().get();
            assertEquals(1001, beat.driverId());

            // The control call makes the server dispatch an order near the reported position and
            // returns the new order's id.
            String orderId = TestBackend.control("dispatch?lat=24.4799&lon=118.0895").get("orderId").getAsString();
            // getStatus carries the push's command number (3 for a new order), while
            // getOrderStatus is the order's own state, here 1.
            OrderNoticeEvent offer = waitForOrderNotice(3);
            assertEquals(orderId, offer.getOrderId());
            assertEquals(Integer.valueOf(1), offer.getOrderStatus());
            // the reply came before the push on the wire, so the app has matched it to its listener
            assertNull(ListenerCallBack.getInstance().pop(beat.seq()));

            // The answer to the offer must reach the server as cmd 4; the logged body lists the
            // protobuf fields, comma-separated, on one line.
            Hub.getImpl(IMessageService.class).sendNewOrderResponse(1, orderId);
            waitFor("cmd 4 at the server", () -> srv.hub.frames().stream().anyMatch(f -> !f.out() && f.cmd() == 4
                    && f.body().equals("orderId: " + orderId + ", result: 1")));

            // a chat message: the stand-in's receipt (cmd 102) under its seq marks it sent, with the server's message id
            TextMessage chat = TextMessage.buildForSend("1003", MConfig.Companion.getUserId(), "1003", "hello", IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT);
            Hub.getImpl(IMessageService.class).sendText(chat);
            // The status reaches READ only after the app has matched the server's cmd 102 reply to
            // this message's seq.
            waitFor("chat receipt", () -> chat.getStatus() == IMServiceConstant.MSG_SENDING_STATUS.READ);
            waitFor("receipt logged", () -> srv.hub.frames().stream().anyMatch(f -> f.out() && f.cmd() == 102)); // logged once written
            SocketHub.Frame receipt = srv.hub.frames().stream().filter(f -> f.out() && f.cmd() == 102).findFirst().get();
            // The receipt's messageId must equal the server id the app copied into the message; a
            // trailing comma follows it because more fields come after.
            assertTrue(receipt.body().startsWith("result: 0, messageId: " + chat.getServerMessageId() + ","));

            // A cancel by the server produces a cmd 7 push whose order status is 2; a logout
            // produces cmd 11.
            TestBackend.control("cancel?orderId=" + orderId + "&by=2");
            assertEquals(Integer.valueOf(2), waitForOrderNotice(7).getOrderStatus());
            TestBackend.control("logout?driver=1001");
            waitForOrderNotice(11);

            // the server goes away, then comes back on the same port (it no longer knows the token)
            int port = srv.socketPort;
            // Cleared so the success event awaited after the restart cannot be the one left from
            // the first connect.
            events.clear();
            srv.stop();
            // Both the posted event and isConnected are checked, so the loss must be reported and
            // the state updated.
            waitFor("loss reported", () -> events.contains(SocketEvent.MSG_SERVER_DISCONNECTED) && !socket.isConnected());
            // Restarted on the old socket port, so the app's retry, run on the main looper that
            // waitFor idles, reaches the new server at the stored address.
            srv = StubServer.start(0, port);
            waitFor("reconnected", () -> events.contains(SocketEvent.CONNECT_MSG_SERVER_SUCCESS));
            // The new server has no record of the token and answers with cmd 115, which the app
            // reports as USER_UN_LOGIN_SERVER.
            waitFor("cmd 115 reported", () -> events.contains(SocketEvent.USER_UN_LOGIN_SERVER));
        } finally {
            // Disconnects and unregisters even on failure, so later tests in the class do not
            // start with a live connection or a registered listener.
            socket.disconnectMsgServer();
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void sentTextIsStoredAndListedAsSession() throws Exception {
        IMessageService messages = Hub.getImpl(IMessageService.class);
        String me = MConfig.Companion.getUserId();
        messages.sendText(TextMessage.buildForSend("1002", me, "1002", "hello", IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT));
        // The pause gives the second message a later creation time, so it is the newest and
        // becomes the session's last message.
        Thread.sleep(5);
        messages.sendText(TextMessage.buildForSend("1002", me, "1002", "see you", IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT));

        // one session for the peer (the socket test's message, to 1003, may be stored too)
        List<IMSessionEntity> sessions = Hub.getImpl(ISessionService.class).loadAllSession().stream()
                .filter(session -> "1002".equals(session.getFriendId())).collect(Collectors.toList());
        // Two messages to the same peer must make only one session, holding the latest content.
        assertEquals(1, sessions.size());
        assertEquals("see you", sessions.get(0).getMessageContent());
        assertEquals(2, messages.loadHistoryMessage(-1, "1002", 20).size());
    }

    @Test
    public void heartbeatMessagesPrintTheirFields() {
        // Protobuf text format prints each set field on its own line, string values in quotes and
        // numbers bare.
        assertEquals("token: \"abc\"\n", Heart.HeartRequest.newBuilder().setToken("abc").build().toString());
        assertEquals("result: 1\n", Heart.HeartResponse.newBuilder().setResult(1).build().toString());
    }

    @Test
    public void chatMessagesPrintTheirFields() {
        assertEquals("fromUserId: \"1001\"\ntoUserId: \"1003\"\n", MessageProto.MessageRequest.newBuilder().setFromUserId("1001").setToUserId("1003").build().toString());
        assertEquals("result: 1\nmessageId: 7\n", MessageProto.MessageResponse.newBuilder().setResult(1).setMessageId(7).build().toString());
    }

    @Test
    public void cancelMessagesPrintTheirFields() {
        assertEquals("orderId: 10004\norderStatus: 2\n", OrderCancel.OrderCancelRequest.newBuilder().setOrderId(10004).setOrderStatus(2).build().toString());
        assertEquals("orderId: 10004\nresult: 1\n", OrderCancel.OrderCancelResponse.newBuilder().setOrderId(10004).setResult(1).build().toString());
    }

    @Test
    public void groupOrderMessagesPrintTheirFields() {
        assertEquals("orderId: 10004\ngroupId: 7\n", GroupOrder.GroupOrderRequest.newBuilder().setOrderId(10004).setGroupId(7).build().toString());
        assertEquals("orderId: 10004\nresult: 1\n", GroupOrder.GroupOrderResponse.newBuilder().setOrderId(10004).setResult(1).build().toString());
    }

    @Test
    public void pushSplitOverSeveralReadsArrivesWhole() throws Exception {
        // Stores an empty config before connecting to a plain local socket instead of the test
        // server.
        AppPrefs.Companion.setConfigInfo(new AppConfigInfoBean());
        EventBus.getDefault().register(this);
        ISocketService socket = Hub.getImpl(ISocketService.class);
        // Port 0 lets the OS choose a free port; the app connects straight to it, and the test
        // plays the server by hand.
        try (ServerSocket server = new ServerSocket(0)) {
            socket.connect("127.0.0.1", server.getLocalPort());
            try (Socket conn = server.accept()) {
                conn.setTcpNoDelay(true);
                byte[] body = NewOrder.NewOrderRequest.newBuilder().setOrderId(4242).setOrderStatus(1).build().toByteArray();
                // Frame layout: a 4-byte length that counts the whole frame, a 4-byte cmd (3), an
                // 8-byte seq (1), then the body, all big-endian as ByteBuffer writes by default; a
                // body of n bytes gives a length field of 16 + n.
                byte[] frame = ByteBuffer.allocate(16 + body.length).putInt(16 + body.length).putInt(3).putLong(1).put(body).array();
                // a cmd 3 push as a slow network hands it over: part of the header, the rest of it, then the body
                OutputStream out = conn.getOutputStream();
                // The cuts send bytes 0–5 (length and half the cmd), bytes 6–15 (rest of the
                // header), then the body; with no-delay and a 300 ms pause, each part tends to
                // reach the app in a separate read.
                int[] cuts = {0, 6, 16, frame.length};
                for (int i = 1; i < cuts.length; i++) {
                    out.write(frame, cuts[i - 1], cuts[i] - cuts[i - 1]);
                    out.flush();
                    Thread.sleep(300);
                }
                // The numeric order id 4242 comes back as the string "4242" in the event.
                assertEquals("4242", waitForOrderNotice(3).getOrderId());
            }
        } finally {
            socket.disconnectMsgServer();
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void messagesOfTwoChatsSentInTheSameMillisecondAreBothStored() throws Exception {
        IMessageService messages = Hub.getImpl(IMessageService.class);
        String me = MConfig.Companion.getUserId();
        TextMessage toA = TextMessage.buildForSend("1004", me, "1004", "to a", IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT);
        TextMessage toB = TextMessage.buildForSend("1005", me, "1005", "to b", IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT);
        // Both messages get the same creation time, yet each must get its own id and be stored
        // under its own peer.
        toB.setCreated(toA.getCreated());
        messages.sendText(toA);
        messages.sendText(toB);

        // The long on the right unboxes the left Long, so the ids are compared as values, not as
        // object references.
        assertTrue(toA.getMsgId() != toB.getMsgId().longValue());
        List<MessageEntity> history = messages.loadHistoryMessage(-1, "1005", 20);
        assertEquals(1, history.size());
        assertEquals("to b", history.get(0).getContent());
    }

    @Test
    public void historyPageHoldsAtMostTheLimit() throws Exception {
        IMessageService messages = Hub.getImpl(IMessageService.class);
        String me = MConfig.Companion.getUserId();
        long start = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            TextMessage chat = TextMessage.buildForSend("1006", me, "1006", "line " + i, IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT);
            // Strictly rising times (start, start+1, start+2) give the history a defined order.
            chat.setCreated(start + i);
            messages.sendText(chat);
        }

        List<MessageEntity> page = messages.loadHistoryMessage(-1, "1006", 2);
        assertEquals(2, page.size());
        // the newest two, oldest first
        assertEquals("line 1", page.get(0).getContent());
        assertEquals("line 2", page.get(1).getContent());
    }

    @Test
    public void storedRobotCardKeepsItsType() throws Exception {
        IMessageService messages = Hub.getImpl(IMessageService.class);
        TextMessage card = TextMessage.buildForSend("1007", MConfig.Companion.getUserId(), "1007", "card", IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT);
        // The type is changed after building, and the stored entity must keep it instead of a text
        // type.
        card.setMsgType(IMServiceConstant.MESSAGE_TYPE.MSG_ROBOT_SEND_CARDH5);
        messages.sendText(card);

        assertEquals(IMServiceConstant.MESSAGE_TYPE.MSG_ROBOT_SEND_CARDH5, messages.loadHistoryMessage(-1, "1007", 20).get(0).getMsgType());
    }

    private OrderNoticeEvent waitForOrderNotice(int cmd) throws InterruptedException {
        // Matches on the push's command number; if several events share it, the earliest collected
        // is returned.
        waitFor("OrderNoticeEvent " + cmd, () -> events.stream().anyMatch(e -> e instanceof OrderNoticeEvent && ((OrderNoticeEvent) e).getStatus() == cmd));
        return (OrderNoticeEvent) events.stream().filter(e -> e instanceof OrderNoticeEvent && ((OrderNoticeEvent) e).getStatus() == cmd).findFirst().get();
    }

    /** Idles the main looper (the app's 2 s retry runs there) until cond holds, for at most 15 s. */
    private static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // Deadline of 15 s of wall time; the condition is tested before any idling, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting: " + what);
            // Each round advances the main looper by 500 ms of simulated time, then sleeps 50 ms
            // of real time so socket and database threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

}
