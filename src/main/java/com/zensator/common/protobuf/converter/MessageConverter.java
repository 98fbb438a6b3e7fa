/*
 * Converts between three forms of a chat message: the MessageEntity model, the IMMessageEntity
 * database row, and the protobuf MessageRequest. To store a message and load it back,
 * toMessageDbEntity and toMessageEntity copy the same ten fields in opposite directions and map
 * enums to and from their stored values. Incoming protobuf messages go through fromMessageRequest,
 * which builds the entity with createTextMessage and then fills in ids and status. Only
 * MSG_TYPE_TEXT yields an entity, so any other type comes back as null.
 */
package com.zensator.common.protobuf.converter;

import com.google.protobuf.ByteString;
import com.zensator.common.config.IMServiceConstant;
import com.zensator.common.config.IMServiceConstant.CONTENT_TYPE;
import com.zensator.common.config.IMServiceConstant.MESSAGE_TYPE;
import com.zensator.common.config.IMServiceConstant.MSG_SENDING_STATUS;
import com.zensator.common.config.IMServiceConstant.NOTIFICATION_TYPE;
import com.zensator.common.database.IMMessageEntity;
import com.zensator.common.entity.MessageEntity;
import com.zensator.common.entity.TextMessage;
import com.zensator.common.protobuf.MessageProto;

/**
 *
 * protobuf、数据库与消息实体之间的转换
 */

public class MessageConverter {

    /**
     * Returns null for null input. Content type, message type and status must be set, because
     * get_value is called on each of them directly.
     */
    public static IMMessageEntity toMessageDbEntity(MessageEntity message) {
        if (message == null)
            return null;

        IMMessageEntity messageDb = new IMMessageEntity();
        messageDb.setContent(message.getContent());
        messageDb.setContentType(message.getContentType().get_value());
        messageDb.setCreateTime(message.getCreated());
        messageDb.setFromId(message.getFromId());
        messageDb.setChatId(message.getChatId());
        messageDb.setMessageType(message.getMsgType().get_value());
        messageDb.setToId(message.getToId());
        messageDb.setStatus(message.getStatus().get_value());
        // The local message id becomes the row's id; the server's id is kept in its own column.
        messageDb.setId(message.getMsgId());
        messageDb.setServerMessageId(message.getServerMessageId());
        return messageDb;
    }

    /**
     * protobuf的消息转为消息实体
     */
    public static MessageEntity fromMessageRequest(MessageProto.MessageRequest request) {

        // Both enums are resolved from the request's raw values before the message type decides
        // whether an entity is built at all.
        IMServiceConstant.MESSAGE_TYPE messageType = IMServiceConstant.MESSAGE_TYPE.valueOf(request.getMessageType());
        IMServiceConstant.CONTENT_TYPE contentType = IMServiceConstant.CONTENT_TYPE.valueOf(request.getContentType());

        long createTime = request.getTime();
        String sender = request.getFromUserId();
        String receiver = request.getToUserId();
        ByteString content = request.getContent();
        long msgId = request.getMessageId();


        // The request carries no sender name or avatar, so empty strings are passed for both.
        MessageEntity message = createTextMessage(messageType, contentType, createTime, sender, receiver, content, "",""
                );
        // createTextMessage returns null for non-text types, and that null is returned as is.
        if (message != null) {
            message.setMsgId(msgId);
            // For non-revoke messages the sender's id becomes the chat id, the request's message
            // id doubles as the server message id, and the status starts as UNREAD.
            if (messageType != IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_REVOKE) {
                message.setChatId(sender);
                message.setServerMessageId(msgId);
                message.setStatus(IMServiceConstant.MSG_SENDING_STATUS.UNREAD);
            }
        }

        return message;
    }

    /**
     * Returns null for null input. It always builds a TextMessage, whatever message type is
     * stored. Nickname, photo and notification type are not stored in the row, so they are not
     * restored.
     */
    public static MessageEntity toMessageEntity(IMMessageEntity message) {
        if (message == null)
            return null;

        IMServiceConstant.MESSAGE_TYPE messageType = IMServiceConstant.MESSAGE_TYPE.valueOf(message.getMessageType());
        IMServiceConstant.CONTENT_TYPE contentType = IMServiceConstant.CONTENT_TYPE.valueOf(message.getContentType());
        IMServiceConstant.MSG_SENDING_STATUS status = IMServiceConstant.MSG_SENDING_STATUS.valueOf(message.getStatus());

        TextMessage messageEntity = new TextMessage();

        messageEntity.setMsgType(messageType);
        messageEntity.setContentType(contentType);
        messageEntity.setCreated(message.getCreateTime());
        messageEntity.setChatId(message.getChatId());
        messageEntity.setFromId(message.getFromId());
        messageEntity.setToId(message.getToId());
        messageEntity.setContent(message.getContent());
        messageEntity.setStatus(status);
        messageEntity.setMsgId(message.getId());
        messageEntity.setServerMessageId(message.getServerMessageId());

        return messageEntity;
    }

    /**
     * Builds an entity only for MSG_TYPE_TEXT and returns null otherwise. Content bytes are
     * decoded as UTF-8. Message id, chat id and status are left for the caller to set.
     */
    public static MessageEntity createTextMessage(IMServiceConstant.MESSAGE_TYPE messageType,
                                                  IMServiceConstant.CONTENT_TYPE contentType,
                                                  long createTime,
                                                  String sender,
                                                  String receiver,
                                                  ByteString content,
                                                  String name,
                                                  String avatar){
        if (messageType == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_TEXT) {
            //文本消息
            MessageEntity messageEntity = new TextMessage();
            messageEntity.setMsgType(messageType);
            messageEntity.setContentType(contentType);
            messageEntity.setCreated(createTime);
            messageEntity.setFromId(sender);
            messageEntity.setToId(receiver);
            messageEntity.setPhoto(avatar);
            messageEntity.setNickName(name);
            messageEntity.setContent(content.toStringUtf8());
            // Every message built here is marked as a single-chat notification.
            messageEntity.setNotificationType(IMServiceConstant.NOTIFICATION_TYPE.NOTIFICATION_MESSAGE_SINGLE);
            return messageEntity;
        }
        return null;
    }
}
