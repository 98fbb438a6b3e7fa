/*
 * Event object pairing an Event kind with an optional list of MessageEntity items and an untyped
 * extra payload. Most events carry one entity: the single-entity constructor and setMessageEntity
 * store it as the only list element, and getMessageEntity reads back the first element. Batches
 * can instead be attached whole with setMsgList, while obj holds whatever other data an event
 * needs, left to the receiver to cast.
 */
package com.zensator.common.imservice.event;

import com.zensator.common.entity.MessageEntity;

import java.util.ArrayList;

public class MessageEvent {
    public enum Event {
        //begin 加载消息事件
        NONE,
        // 加载历史消息
        HISTORY_MSG_OBTAIN,
        // 创建群成功
        CREATE_GROUP_SUCCESS,

        //end 发送消息事件   begin
        // 点对点 ,发送消息事件
        SENDING_MESSAGE_POINT,
        // 群,发送消息事件
        SENDING_MESSAGE_GROUP,
        // 极速聊天 ,发送消息事件
        SENDING_MESSAGE_FAST_CHAT,
        // 发送消息，改变消息状态
        SEND_MESSAGE_CHANGE_STATUS,
        // 发送群消息，改变消息状态
        SEND_GROUP_MESSAGE_CHANGE_STATUS,
        // 改变消息图片上传状态为失败
        IMAGE_UPLOAD_FAIL,
        // 改变消息图片上传状态为成功
        IMAGE_UPLOAD_SUCCESS,
        // 未读新消息
        UNREAD_MESSAGE_RECEIVE,

        //end 接收消息事件 begin
        // 接收到新消息
        RECEIVE_NEW_MESSAGE,
        // 接收到新的群消息
        RECEIVE_NEW_GROUP_MESSAGE,
        // 接收到新的聊天室消息
        REECEIVE_NEW_TRIBLE_GROUP_MESSAGE,
        // 接收到极速聊天消息
        REECEIVE_NEW_FASTCHAT_MESSAGE,
        // 接收到历史群消息
        RECEIVE_HIS_GROUP_MESSAGE,


        // 会话变化
        SESSION_UPDATE,
        // 清除本地消息
        CLEAR_LOCAL_MESSAGE,
        // 删除会话
        DELETE_ROOM,
        // 群解散
        GROUP_DISMISS,

        IM_IMAGE_ICON_POINT,
        IM_IMAGE_ICON_GROUP,

        NEW_FRIEND_FLAG,
        //刷新群列表事件
        NEED_REFRESH_GROUP,

        SHARE_IMAGE_UPLOAD_FAIL,
        SHARE_IMAGE_UPLOAD_SUCCESS,
        SHARE_LINK_IMAGE_UPLOAD_SUCCESS,
        SHARE_LINK_IMAGE_UPLOAD_FAIL,

        // 消息撤回
        REVOKE_MESSAGE_SUCCESS,
        IM_MARK_NAME,

        //群内显示名改变
        IM_GROUP_SHOW_NAME_CHANGE,
        //群成员昵称改变
        GROUP_USER_NICK_NAME_CHANGE,

        //群成员信息
        IM_GROUP_MEMBER_INFO

    }

    private Event event;
    private ArrayList<MessageEntity> msgList;
    private Object obj;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public ArrayList<MessageEntity> getMsgList() {
        return msgList;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * Returns null when the list was never set or is empty; with several entries only the first is
     * returned.
     */
    public MessageEntity getMessageEntity() {
        if (null != msgList && msgList.size() > 0) {
            return msgList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Replaces any existing contents so the list holds exactly this one entity; a list given
     * earlier through setMsgList is cleared in place, which the caller who passed it will also
     * see.
     */
    public void setMessageEntity(MessageEntity entity) {
        if (null == msgList) {
            msgList = new ArrayList<>();
        }
        msgList.clear();
        msgList.add(entity);
    }

    public void setMsgList(ArrayList<MessageEntity> msgList) {
        this.msgList = msgList;
    }

    public MessageEvent(Event event, MessageEntity msgEntity) {
        this.event = event;
        // msgList is always null here because the field has no initializer, so a new one-slot list
        // is created.
        if (null == msgList) {
            msgList = new ArrayList<MessageEntity>(1);
        }
        msgList.add(msgEntity);
    }

    public MessageEvent(Event event) {
        this.event = event;
    }

    public MessageEvent() {
    }
}
