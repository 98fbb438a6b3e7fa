/*
 * Text message subtype whose send payload is its content as bytes; buildForSend creates an
 * outgoing message stamped with the current time and SENDING status.
 */
package com.zensator.common.entity;

import com.zensator.common.config.IMServiceConstant;

public class TextMessage extends MessageEntity {

    private static final long serialVersionUID = 8947479599721478210L;

    @Override
    public byte[] getSendContent() {
        // getBytes() uses the platform default charset; null content throws NullPointerException.
        return content.getBytes();
    }

    public static TextMessage buildForSend(String chatId, String fromId, String toId, String content, IMServiceConstant.CONTENT_TYPE contentType) {

        TextMessage msg = new TextMessage();
        // One timestamp feeds both created and seqNo, so they are equal on a new message.
        long mTime = System.currentTimeMillis();
        msg.setChatId(chatId);
        msg.setFromId(fromId);
        msg.setToId(toId);
        msg.setCreated(mTime);
        msg.setMsgType(IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_TEXT);
        msg.setStatus(IMServiceConstant.MSG_SENDING_STATUS.SENDING);
        msg.setContent(content);
        msg.setSeqNo(mTime);
        msg.setContentType(contentType);
        return msg;
    }
}
