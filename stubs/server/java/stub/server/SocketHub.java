// Stand-in for the app's back-end (not the app's code, not its real server): the push socket.
// Frames as the app's MessageEncoder/MessageDecoder write and read them: int length (16 + body),
// int command, long sequence, protobuf body; big-endian; each frame written whole in one write.
package stub.server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.travel.edriver.protobuf.GroupOrder;
import com.travel.edriver.protobuf.Heart;
import com.travel.edriver.protobuf.NewOrder;
import com.travel.edriver.protobuf.OrderCancel;
import com.zensator.common.protobuf.MessageProto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Accepts the app's socket, answers heartbeats, binds each connection to the driver of its token, pushes commands. */
public final class SocketHub {
    /** One frame sent (out) or received, as logged. */
    public record Frame(boolean out, int driverId, int cmd, long seq, String body) {
        @Override public String toString() {
            return (out ? "-> driver " : "<- driver ") + driverId + " cmd " + cmd + " seq " + seq + (body.isEmpty() ? "" : " {" + body + "}");
        }
    }

    final Store store;
    final ServerSocket server;
    final Map<Integer, Conn> bound = new ConcurrentHashMap<>();
    final List<Conn> conns = new ArrayList<>();
    final List<Frame> frames = new ArrayList<>();
    final AtomicLong seq = new AtomicLong(); // pushes use a small counter, apart from the app's epoch-ms sequences
    final AtomicLong messageIds = new AtomicLong(); // ids of the chat messages taken in

    SocketHub(Store store, ServerSocket server) { this.store = store; this.server = server; }

    void start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    synchronized (conns) { conns.add(c); }
                    Thread r = new Thread(c, "stub-socket-conn"); r.setDaemon(true); r.start();
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "stub-socket-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() throws IOException {
        server.close();
        synchronized (conns) { for (Conn c : conns) c.close(); }
    }

    public List<Frame> frames() { synchronized (frames) { return new ArrayList<>(frames); } }

    void log(Frame f) {
        synchronized (frames) { frames.add(f); }
        System.out.println("[stub-socket] " + f);
    }

    /** Field text of the bodies this hub sends or reads (named getters: the app's Heart class has no reflective accessors). */
    static String text(Message m) {
        if (m instanceof NewOrder.NewOrderRequest r) return "orderId: " + r.getOrderId() + ", orderStatus: " + r.getOrderStatus();
        if (m instanceof NewOrder.NewOrderResponse r) return "orderId: " + r.getOrderId() + ", result: " + r.getResult();
        if (m instanceof OrderCancel.OrderCancelRequest r) return "orderId: " + r.getOrderId() + ", orderStatus: " + r.getOrderStatus();
        if (m instanceof GroupOrder.GroupOrderRequest r) return "orderId: " + r.getOrderId() + ", groupId: " + r.getGroupId();
        if (m instanceof Heart.HeartResponse r) return "result: " + r.getResult();
        if (m instanceof MessageProto.MessageRequest r) return "from: " + r.getFromUserId() + ", to: " + r.getToUserId() + ", " + r.getContent().size() + " bytes";
        if (m instanceof MessageProto.MessageResponse r) return "result: " + r.getResult() + ", messageId: " + r.getMessageId() + ", created: " + r.getCreated();
        return m == null ? "" : m.getClass().getSimpleName();
    }

    public boolean isBound(int driverId, String token) {
        Conn c = bound.get(driverId);
        return c != null && token != null && token.equals(c.token);
    }

    /** Sends a command to the driver's bound socket; false when the driver has none. */
    public boolean push(int driverId, int cmd, Message body) {
        Conn c = bound.get(driverId);
        if (c == null) {
            System.out.println("[stub-socket] driver " + driverId + " has no socket; cmd " + cmd + " not sent");
            return false;
        }
        return c.send(cmd, seq.incrementAndGet(), body);
    }

    /** A newer login replaced this token: cmd 117 to the socket that holds it, then close it. */
    void kick(int driverId, String oldToken) {
        Conn c = bound.get(driverId);
        if (c != null && oldToken.equals(c.token)) {
            bound.remove(driverId, c);
            c.send(117, seq.incrementAndGet(), null);
            c.close();
        }
    }

    void unbind(int driverId) {
        Conn c = bound.remove(driverId);
        if (c != null) c.token = null;
    }

    final class Conn implements Runnable {
        final Socket socket;
        volatile int driverId;
        volatile String token;

        Conn(Socket socket) { this.socket = socket; }

        synchronized boolean send(int cmd, long sq, Message body) {
            byte[] b = body == null ? new byte[0] : body.toByteArray();
            ByteBuffer buf = ByteBuffer.allocate(16 + b.length).putInt(16 + b.length).putInt(cmd).putLong(sq).put(b);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(buf.array());
                out.flush();
                log(new Frame(true, driverId, cmd, sq, text(body)));
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try { socket.close(); } catch (IOException ignored) { }
        }

        @Override public void run() {
            try {
                socket.setTcpNoDelay(true);
                socket.setSoTimeout(3 * store.cfg.get("heartbeatInterval").getAsInt() * 1000); // drop after 3 missed heartbeats
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int len = in.readInt(), cmd = in.readInt();
                    long sq = in.readLong();
                    if (len < 16 || len > 1 << 20) break;
                    byte[] body = in.readNBytes(len - 16);
                    if (body.length != len - 16) break;
                    handle(cmd, sq, body);
                }
            } catch (IOException ignored) {
                // closed, idle or broken
            } finally {
                bound.remove(driverId, this);
                synchronized (conns) { conns.remove(this); }
                close();
            }
        }

        void handle(int cmd, long sq, byte[] body) throws InvalidProtocolBufferException {
            switch (cmd) {
                case 1 -> {
                    String tok = Heart.HeartRequest.parseFrom(body).getToken();
                    Integer id;
                    synchronized (store) { id = tok.isEmpty() ? null : store.tokenOwner(tok); }
                    log(new Frame(false, id == null ? driverId : id, cmd, sq, id == null ? "unknown token" : ""));
                    if (id == null) {
                        send(2, sq, Heart.HeartResponse.newBuilder().setResult(1).build());
                        send(115, seq.incrementAndGet(), null);
                        return;
                    }
                    if (driverId != 0 && driverId != id) bound.remove(driverId, this);
                    driverId = id;
                    token = tok;
                    Conn old = bound.put(id, this);
                    if (old != null && old != this) {
                        old.send(117, seq.incrementAndGet(), null);
                        old.close();
                    }
                    send(2, sq, Heart.HeartResponse.newBuilder().setResult(0).build());
                }
                case 4 -> {
                    NewOrder.NewOrderResponse r = NewOrder.NewOrderResponse.parseFrom(body);
                    log(new Frame(false, driverId, cmd, sq, text(r)));
                    if (driverId != 0 && Objects.equals(bound.get(driverId), this)) store.offerAnswer(driverId, r.getOrderId(), r.getResult());
                }
                case 101 -> {
                    // a chat message: taken in under a new id and time, answered with the receipt (cmd 102) under its seq
                    MessageProto.MessageRequest r = MessageProto.MessageRequest.parseFrom(body);
                    log(new Frame(false, driverId, cmd, sq, text(r)));
                    send(102, sq, MessageProto.MessageResponse.newBuilder().setResult(0).setFromUserId(r.getFromUserId())
                            .setToUserId(r.getToUserId()).setMessageId(messageIds.incrementAndGet()).setCreated(System.currentTimeMillis()).build());
                }
                default -> log(new Frame(false, driverId, cmd, sq, body.length + " bytes, ignored"));
            }
        }
    }
}
