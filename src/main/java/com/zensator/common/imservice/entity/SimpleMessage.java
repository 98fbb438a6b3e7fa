/*
 * Holds one decoded IM packet: a frame type, a declared length, a sequence number, a command id
 * and a protobuf body. The TYPE_ constants classify the frame as heartbeat or message, while the
 * int constants name the command ids that commandId may carry.
 */
package com.zensator.common.imservice.entity;

import com.google.protobuf.GeneratedMessageV3;

public class SimpleMessage {

    public final static byte TYPE_HEART = 1;
    public final static byte TYPE_MESSAGE = 2;

    //心跳请求
    public final static int HEART_REQUEST = 0x0001;
    //心跳应答
    public final static int HEART_RESPONSE = 0x0002;

    public final static int NEW_ORDER_NOTICE = 0x0003;

    //通知应答－－注册待接单链接
    public final static int NEW_ORDER_NOTICE_REPONSE = 0x0004;

    //待接单司机状态变化通知
    public final static int DRIVER_STATUS_CHANGED = 0x0005;

    //待接单数量改变通知
    public final static int HALL_ORDER_NOTICE = 0x0006;

    //订单已取消
    public final static int ORDER_CANCELED_NOTICE = 0x0007;

    public final static int FORCE_OFFLINE = 0x0009;

    /**
     * Written as 0x00A, which is 10, following FORCE_OFFLINE at 9; this class defines no constant
     * for 8.
     */
    public final static int ORDER_SAME_ORDER_NOTICE = 0x00A;

    public final static int FORCE_LOGOUT = 0x00B;

    private byte type;
    private int length;
    private long seqNo;
    private int commandId;
    private GeneratedMessageV3 content;

    public int getCommandId() {
        return commandId;
    }

    public GeneratedMessageV3  getContent() {
        return content;
    }

    public int getLength() {
        return length;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public byte getType() {
        return type;
    }

    public boolean isHeart() {
        return type == TYPE_HEART;
    }

    /**
     * Any type other than TYPE_HEART counts as a message, so an unexpected type value such as 0 is
     * reported as a message too, not only TYPE_MESSAGE.
     */
    public boolean isMessage() {
        return type != TYPE_HEART;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public void setContent(GeneratedMessageV3  content) {
        this.content = content;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only type and length; seqNo, commandId and content are left out of the log text.
        return "LiveMessage{" +
                "type=" + type +
                ", length=" + length +
                '}';
    }
}
