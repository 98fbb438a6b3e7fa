/*
 * Coordinates chat messages between the socket service, the local database and the EventBus.
 * Outgoing messages go from sendText or reSendMessage, which store and announce them, into
 * sendChatRequest. Its socket callbacks set the final status and pass the message to
 * updateMessageStatus for a database write and a status event. Incoming pushes enter
 * onReceiveMessage and go through handleMessage, which stores them by content type and message
 * type, updates the session and acknowledges them through onReceiveMessageResponse. When a send
 * fails, the message's created time is moved past the newest stored message so it sorts after it.
 */
package com.zensator.common.imservice;

import com.google.protobuf.ByteString;
import com.zensator.baselib.utils.LogUtils;
import com.zensator.baselib.utils.MConfig;
import com.zensator.common.config.IMServiceConstant;
import com.zensator.common.config.IMServiceConstant.CONTENT_TYPE;
import com.zensator.common.config.IMServiceConstant.MESSAGE_TYPE;
import com.zensator.common.config.IMServiceConstant.MSG_SENDING_STATUS;
import com.zensator.common.config.IMServiceConstant.SESSION_TYPE;
import com.zensator.common.database.IMDatabaseManager;
import com.zensator.common.database.IMMessageEntity;
import com.zensator.common.entity.MessageEntity;
import com.zensator.common.imservice.callback.PacketListener;
import com.zensator.common.imservice.entity.SimpleMessage;
import com.zensator.common.imservice.event.MessageEvent;
import com.zensator.common.protobuf.MessageProto;
import com.zensator.common.protobuf.converter.MessageConverter;
import com.zensator.common.util.ThreadPools;
import com.silencedut.hub.Hub;
import com.travel.edriver.protobuf.NewOrder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责消息相关的上层业务逻辑
 */
class MessageServiceImpl implements IMessageService, IInnerMessageService {

    @Override
    public void onCreate() {

    }

    /**
     * 加载消息记录
     */

    @Override
    public List<MessageEntity> loadHistoryMessage(long startTime, String sessionId, int maxCount) {
        // The result is null rather than an empty list when the query finds nothing, so callers
        // must check for null before iterating.
        List<MessageEntity> list = null;
        List<IMMessageEntity> infoList = IMDatabaseManager.queryHistoryMessages(startTime,
                sessionId, IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT, maxCount);
        if (infoList == null || infoList.isEmpty()) {
            return null;
        }

        list = new ArrayList<>();

        // The session is marked read only when at least one message was loaded; an empty history
        // leaves its unread state untouched.
        IMDatabaseManager.markSessionRead(sessionId, IMServiceConstant.SESSION_TYPE.SESSION_POINT_MESSAGE);

        for (IMMessageEntity info : infoList) {
            MessageEntity msg = MessageConverter.toMessageEntity(info);
            boolean isSend = msg.isSend();
            if (isSend == false) {
                String fromId = msg.getFromId();
            }
            list.add(msg);
        }
        // The list is built in query order and flipped here, so the first entry returned is the
        // last one the query produced.
        Collections.reverse(list);
        return list;
    }

    /**
     * param reqMsg 收到的推送消息
     * param serverTime 服务器消息ID
     */
    @Override
    public void onReceiveMessage(MessageProto.MessageRequest reqMsg, long serverTime) {
        // 消息实体
        MessageEntity msg = MessageConverter.fromMessageRequest(reqMsg);
        LogUtils.d("IM_LOG", "----onReceiveMessage:" + msg.getContent());

        // The server time also becomes the sequence number in handleMessage, and that number is
        // echoed back in the receipt.
        msg.setServerMessageId(serverTime); //服务器消息ID

        // 102 travels through handleMessage into onReceiveMessageResponse as the receipt's command
        // id; true marks the message as a push, which is the only case in which a receipt is sent.
        handleMessage(serverTime, msg, 102, true);
    }

    /**
     * Sends one chat message and settles its status asynchronously; the command argument is what
     * goes on the wire as the command id, and failure, timeout and most replies end in
     * updateMessageStatus.
     */
    public void sendChatRequest(final MessageEntity messageEntity, int cid, int command) {
        try {
            ISocketService socket = Hub.getImpl(ISocketService.class);
            // When the socket is down the message fails at once, but the database query and status
            // update run on a pooled thread rather than the caller's.
            if (!socket.isConnected()) {
                ThreadPools.getInstance().getCachedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("IM_LOG", "send message onFaild " + messageEntity.getMsgId());
                        messageEntity.setStatus(IMServiceConstant.MSG_SENDING_STATUS.FAILURE);
                        IMMessageEntity dbMessage = IMDatabaseManager.queryLastMessage(messageEntity.getToId(), messageEntity.getContentType());
                        // Moving created past the newest stored message for the same peer and
                        // content type keeps the failed message last in time order: stored 5000
                        // and message 4990 give 5010, while stored 4980 leaves 4990 unchanged.
                        if (dbMessage != null && dbMessage.getCreateTime() > messageEntity.getCreated()) {
                            messageEntity.setCreated(dbMessage.getCreateTime() + 10);
                        }
                        updateMessageStatus(messageEntity);
                    }
                });
                // Returning here skips serialization entirely, so the offline failure is reported
                // only through the pooled task.
                return;
            }
            //序列化数据，生成发送使用的请求msg
            MessageProto.MessageRequest msg = MessageProto.MessageRequest.newBuilder().setFromUserId(messageEntity.getFromId()).setToUserId(messageEntity.getToId())
                    .setMessageType(messageEntity.getMsgType().get_value()).setContent(ByteString.copyFrom(messageEntity.getSendContent())).setContentType(
                            messageEntity.getContentType().get_value()).setTime(messageEntity.getCreated()).build();
            LogUtils.i("IM_LOG", " sending a msg");
            //通过socket发送该消息

            socket.sendRequest(msg, command, messageEntity.createSeqNumber(), new PacketListener() {
                // Failure and timeout are handled identically to the offline path: FAILURE status,
                // the same created-time bump, then updateMessageStatus.
                @Override
                public void onFaild() {
                    LogUtils.d("IM_LOG", "send message onFaild " + messageEntity.getMsgId());
                    messageEntity.setStatus(IMServiceConstant.MSG_SENDING_STATUS.FAILURE);
                    IMMessageEntity dbMessage = IMDatabaseManager.queryLastMessage(messageEntity.getToId(), messageEntity.getContentType());
                    if (dbMessage != null && dbMessage.getCreateTime() > messageEntity.getCreated()) {
                        messageEntity.setCreated(dbMessage.getCreateTime() + 10);
                    }
                    updateMessageStatus(messageEntity);
                }

                @Override
                public void onTimeout() {
                    LogUtils.d("IM_LOG", "send message onTimeout " + messageEntity.getMsgId());
                    messageEntity.setStatus(IMServiceConstant.MSG_SENDING_STATUS.FAILURE);
                    IMMessageEntity dbMessage = IMDatabaseManager.queryLastMessage(messageEntity.getToId(), messageEntity.getContentType());
                    if (dbMessage != null && dbMessage.getCreateTime() > messageEntity.getCreated()) {
                        messageEntity.setCreated(dbMessage.getCreateTime() + 10);
                    }
                    updateMessageStatus(messageEntity);
                }

                @Override
                public void onSuccess(SimpleMessage response) {
                    try {
                        // Replies that are not message packets are ignored, and the message keeps
                        // whatever status it already had.
                        if (!response.isMessage()) {
                            return;
                        }
                        MessageProto.MessageResponse responseMessage = (MessageProto.MessageResponse) response.getContent();
                        LogUtils.d("IM_LOG", "send request sucess, msgId: " + messageEntity.getMsgId() + ", result: " + responseMessage.getResult() + ", serverMessageId: " + responseMessage.getMessageId());
                        // A zero result counts as success: the message takes the server's created
                        // time and message id and is marked READ before being written.
                        if (responseMessage.getResult() == 0) {
                            messageEntity.setStatus(IMServiceConstant.MSG_SENDING_STATUS.READ);
                            messageEntity.setCreated(responseMessage.getCreated());
                            messageEntity.setServerMessageId(responseMessage.getMessageId());
                            IMDatabaseManager.updateMessage(messageEntity);
                        } else {
                            messageEntity.setStatus(IMServiceConstant.MSG_SENDING_STATUS.FAILURE);
                            IMMessageEntity dbMessage = IMDatabaseManager.queryLastMessage(messageEntity.getToId(), messageEntity.getContentType());
                            // On a nonzero result, a positive created time from the server wins;
                            // otherwise the local bump past the newest stored message applies, and
                            // the database is written here only when one of these changes created.
                            if (responseMessage.getCreated() > 0) {
                                messageEntity.setCreated(responseMessage.getCreated());
                                IMDatabaseManager.updateMessage(messageEntity);
                            } else {
                                if (dbMessage != null && dbMessage.getCreateTime() > messageEntity.getCreated()) {
                                    LogUtils.d("IM_LOG", "---dbEntity--" + dbMessage.getCreateTime() + "--messageEntity---" + messageEntity.getCreated());
                                    messageEntity.setCreated(dbMessage.getCreateTime() + 10);
                                    IMDatabaseManager.updateMessage(messageEntity);
                                }
                            }
                        }

                        // updateMessageStatus writes once more when the message is flagged for the
                        // database, then posts the status event.
                        updateMessageStatus(messageEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendNewOrderResponse(int result, String orderId){
        try {
            ISocketService socket = Hub.getImpl(ISocketService.class);
            if (!socket.isConnected()) {
                return;
            }
            // An orderId that is null or does not parse as a long is sent as 0; for example "123"
            // is sent as 123 and "12a" as 0.
            long orderId2 = 0;
            if(orderId != null) {
                try {
                    orderId2 = Long.parseLong(orderId);
                }catch (Exception e1){}
            }
            //序列化数据，生成发送使用的请求msg
            NewOrder.NewOrderResponse msg = NewOrder.NewOrderResponse.newBuilder().setResult(result).setOrderId(orderId2).build();
            LogUtils.i("IM_LOG", " sendNewOrderResponse");
            //通过socket发送该消息
            socket.sendRequest(msg, SimpleMessage.NEW_ORDER_NOTICE_REPONSE, createSeqNumber(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendText(MessageEntity entity) {
        // Storing and announcing happen before the socket send, so listeners see the message as
        // sending before any result arrives.
        boolean needSave = entity.isNeedToDb();
        LogUtils.d("IM_LOG", "needToDB = " + needSave + ", msg type = " + entity.getMsgType());
        if (needSave) {
            if(entity.getContentType() == IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT) {
                IMDatabaseManager.saveSendingMessage(entity);
            }else if(entity.getContentType() == IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP){
                IMDatabaseManager.saveSendingMessage(entity);
            }
        }

        // Content types other than POINT_TO_POINT and GROUP_TO_GROUP are neither stored nor
        // announced, but are still passed to sendChatRequest.
        if(entity.getContentType() == IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT) {
            triggerEvent(new MessageEvent(MessageEvent.Event.SENDING_MESSAGE_POINT, entity));
        }else if(entity.getContentType() == IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP){
            triggerEvent(new MessageEvent(MessageEvent.Event.SENDING_MESSAGE_GROUP, entity));
        }

           sendChatRequest(entity, 101, 101);
    }

    public void triggerEvent(Object event) {
        // Every notification from this class goes through the default EventBus here.
        EventBus.getDefault().post(event);
    }

    /**
     * 重发消息
     */
    @Override
    public void reSendMessage(MessageEntity messageEntity) {
        // 消息的状态处理
        messageEntity.setPhoto("");
        // The message is reset to SENDING with a fresh created time and a cleared photo and
        // written before sendText, which may save it again if flagged for the database.
        messageEntity.setStatus(IMServiceConstant.MSG_SENDING_STATUS.SENDING);
        messageEntity.setCreated(System.currentTimeMillis());
        IMDatabaseManager.updateMessage(messageEntity);

        // 重新sendMessage
        sendText(messageEntity);
    }

    private long createSeqNumber() {
        // Sequence numbers are the current time in milliseconds plus a draw from 0 to 999; for
        // example, time 1,700,000 with a draw of 42 gives 1,700,042.
        Random random = new Random();
        int r = random.nextInt(1000);
        return System.currentTimeMillis() + r;
    }

    /**
     * 更新message状态并通知界面
     *
     * @param msgEntity 发送的消息
     */
    private void updateMessageStatus(MessageEntity msgEntity) {
        // 根据消息状态，通知更新界面
        boolean success = msgEntity.isNeedToDb();
        // Only POINT_TO_POINT and GROUP_TO_GROUP messages are handled, each with its own status
        // event; the database write happens only for messages flagged for storage.
        if (msgEntity.getContentType() == IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT) {
            if (success) {
                IMDatabaseManager.updateMessage(msgEntity);
            }
            triggerEvent(new MessageEvent(MessageEvent.Event.SEND_MESSAGE_CHANGE_STATUS, msgEntity));
        } else if(msgEntity.getContentType() == IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP){
            if (success) {
                IMDatabaseManager.updateMessage(msgEntity);
            }
            triggerEvent(new MessageEvent(MessageEvent.Event.SEND_GROUP_MESSAGE_CHANGE_STATUS, msgEntity));
        }
    }

    /**
     * Stores one incoming message, then sends a receipt for push messages only; in the storing
     * branches a save result of 0 or less stops processing with no receipt and no session update.
     */
    private void handleMessage(long serverTime, final MessageEntity msgEntity, int cidMessage, final boolean isPushMessage) {
        msgEntity.setSeqNo(serverTime);
        LogUtils.d("IM_LOG", "接收到新消息: " + msgEntity.getContent() + ", server message id: " + msgEntity.getServerMessageId() + ", created time: " + msgEntity.getCreated());

        // When onReceiveNoticeResponse reports true, the message is acknowledged if pushed but is
        // neither stored nor added to a session.
        if (onReceiveNoticeResponse(msgEntity)) {
            if (isPushMessage) {
                onReceiveMessageResponse(msgEntity, cidMessage);
            }
            return;
        }
        LogUtils.d("IM_LOG", "content type:" + msgEntity.getContentType() + ", msg type: " + msgEntity.getMsgType());
        if (msgEntity.getContentType() == IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT) {
                // MSG_TYPE_NOTICE_GROUP messages that arrive as POINT_TO_POINT are turned into
                // group content with toId "0" and saved with the flag true.
                if(msgEntity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_NOTICE_GROUP){
                    msgEntity.setToId("0");
                    //转成群组
                    msgEntity.setContentType(IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP);
                    long isSuccess = IMDatabaseManager.saveReceivedMessage(msgEntity, true);
                    if (isSuccess <= 0) {
                        return;
                    }
                    if (isSuccess > 0 && isPushMessage) {
                        //发送收到消息的回执，通知消息发送端
                        onReceiveMessageResponse(msgEntity, cidMessage);
                    }
                    IMDatabaseManager.updateSessionByMessage(msgEntity);
                }else if(msgEntity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_GROUP_SEND_RED){
                    msgEntity.setChatId(msgEntity.getToId());
                    msgEntity.setContentType(IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP);
                    long isSuccess = IMDatabaseManager.saveReceivedMessage(msgEntity, false);
                    if (isSuccess <= 0) {
                        return;
                    }
                    if (isSuccess > 0 && isPushMessage) {
                        //发送收到消息的回执，通知消息发送端
                        onReceiveMessageResponse(msgEntity, cidMessage);
                    }
                    IMDatabaseManager.updateSessionByMessage(msgEntity);
                }else if(msgEntity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_AA_SEND){
                    msgEntity.setChatId(msgEntity.getToId());
                    msgEntity.setContentType(IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP);
                    long isSuccess = IMDatabaseManager.saveReceivedMessage(msgEntity, false);
                    if (isSuccess <= 0) {
                        return;
                    }
                    if (isSuccess > 0 && isPushMessage) {
                        //发送收到消息的回执，通知消息发送端
                        onReceiveMessageResponse(msgEntity, cidMessage);
                    }
                    IMDatabaseManager.updateSessionByMessage(msgEntity);
                } else {
                    // Every other point-to-point message is saved unchanged with the flag false.
                    long isSuccess = IMDatabaseManager.saveReceivedMessage(msgEntity, false);
                    if (isSuccess <= 0) {
                        return;
                    }
                    if (isSuccess > 0 && isPushMessage) {
                        //发送收到消息的回执，通知消息发送端
                        onReceiveMessageResponse(msgEntity, cidMessage);
                    }
                    IMDatabaseManager.updateSessionByMessage(msgEntity);
                }

        } else if (msgEntity.getContentType() == IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP) {

                // For MSG_TYPE_AA, the content's payUserIds holds a JSON object keyed by user id;
                // if the current user is not a key, the message is acknowledged when pushed and
                // dropped unsaved. With keys "7" and "9", user "9" continues to saving and user
                // "5" does not.
                if(msgEntity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_AA){
                    String content = msgEntity.getContent();
                    try {
                        JSONObject object = new JSONObject(content);
                        String payUserIds = object.getString("payUserIds");
                        if(payUserIds != null) {
                            boolean isMe = false;
                            JSONObject userIds = new JSONObject(payUserIds);
                            Iterator<String> iterator = userIds.keys();

                            while(iterator.hasNext()){
                                String userId = iterator.next();
                                if(MConfig.Companion.getUserId().equals(userId)){
                                    isMe = true;
                                    break;
                                }
                            }

                            if(!isMe){
                                if(isPushMessage){
                                    onReceiveMessageResponse(msgEntity, cidMessage);
                                }
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        // Content that is not JSON or lacks payUserIds is logged here, and the
                        // message is then saved like any other group message.
                        e.printStackTrace();
                    }
                }

                long isSuccess  = 0;
                // Group messages are saved with the flag true except MSG_TYPE_REVOKE, which uses
                // false.
                if(msgEntity.getMsgType() != IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_REVOKE) {
                    isSuccess = IMDatabaseManager.saveReceivedMessage(msgEntity, true);
                }else{
                    isSuccess = IMDatabaseManager.saveReceivedMessage(msgEntity, false);
                }
                if (isSuccess <= 0) {
                    return;
                }
                if (isSuccess > 0 && isPushMessage) {
                    //发送收到消息的回执，通知消息发送端
                    onReceiveMessageResponse(msgEntity, cidMessage);
                }
                IMDatabaseManager.updateSessionByMessage(msgEntity);

        }
    }


    /**
     * 收到消息响应的回执
     */
    private void onReceiveMessageResponse(MessageEntity entity, int cid) {
        LogUtils.d("IM_LOG", "发送收到新消息响应 from: " + entity.getFromId() + " -- to: " + entity.getToId());
        // The receipt's target depends on the type: POINT_TO_POINT messages of type
        // MSG_TYPE_GROUP_SEND_RED, MSG_TYPE_SEND_RED or MSG_TYPE_AA_SEND go back to the sender id,
        // other point-to-point messages keep toId, and group messages use the current user's id.
        String toId = entity.getToId();
        if (entity.getContentType() == IMServiceConstant.CONTENT_TYPE.POINT_TO_POINT) {
            if(entity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_GROUP_SEND_RED || entity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_SEND_RED || entity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_AA_SEND) {
                toId = entity.getFromId();
            }else{
                toId = entity.getToId();
            }

        } else if (entity.getContentType() == IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP) {
            toId = MConfig.Companion.getUserId();
        }
        // The receipt always carries result 0 and message id 0, and it is sent with the entity's
        // seqNo, which handleMessage set to the server time.
        MessageProto.MessageResponse msg = MessageProto.MessageResponse.newBuilder().setFromUserId(entity.getFromId()).setToUserId(toId).setResult(0).setMessageId(0L).build();
        //清除messageid
        entity.setMsgId(null);
        //通过socket发送该消息
        Hub.getImpl(ISocketService.class).sendRequest(msg, cid, entity.getSeqNo(), null);
    }

    /**
     * 收到通知消息之后的回应
     */
    private boolean onReceiveNoticeResponse(MessageEntity msgEntity) {
        // 是否是通知类型的消息
        if (msgEntity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_NOTICE_POINT || msgEntity.getMsgType() == IMServiceConstant.MESSAGE_TYPE.MSG_TYPE_NOTICE_GROUP) {
            boolean isNotice = false;
            // Content that is not JSON or lacks an integer contentType is logged and swallowed, so
            // parsing problems never escape to handleMessage.
            try {
                String content = msgEntity.getContent();
                JSONObject json = new JSONObject(content);
                json.getInt("contentType");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isNotice;
        }
        return false;
    }

}
