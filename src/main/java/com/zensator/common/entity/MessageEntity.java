/*
 * Holds one chat message's fields with getters and setters, and serves as the base for typed
 * messages such as TextMessage, which fills it through buildForSend and overrides getSendContent.
 * isSend and setToIdList both read MConfig.Companion.getUserId(), so that id must be available
 * before either runs. equals and hashCode cover every instance field except status, so a message
 * keeps its equality and hash while its sending status changes. The serialized form is tied to
 * serialVersionUID, and each subclass declares its own.
 */
package com.zensator.common.entity;

import com.zensator.baselib.utils.MConfig;
import com.zensator.common.config.IMServiceConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class MessageEntity implements Serializable {
    //暂时不要动
    private static final long serialVersionUID = 1573356024274701305L;
    /**
     * Boxed, so it reads null until set, and buildForSend leaves it unset.
     */
    protected Long msgId;
    protected String chatId;
    protected String fromId;
    protected String toId;
    /**
     * Starts empty and is only appended to by setToIdList; no setter replaces the list object.
     */
    protected ArrayList<String> toIdList = new ArrayList<>();
    protected String content;
    protected IMServiceConstant.MESSAGE_TYPE msgType;
    protected long created;
    protected long seqNo;
    protected IMServiceConstant.CONTENT_TYPE contentType;
    protected String nickName;
    protected String markName;
    protected String photo;
    /**
     * Defaults to READ, while TextMessage.buildForSend switches new outgoing messages to SENDING.
     */
    protected IMServiceConstant.MSG_SENDING_STATUS status = IMServiceConstant.MSG_SENDING_STATUS.READ;

    /**
     * 是否为GIF表情
     */
    protected boolean isGIfEmo;
    /**
     * 通知类型
     */
    protected IMServiceConstant.NOTIFICATION_TYPE notificationType = IMServiceConstant.NOTIFICATION_TYPE.NONE;
    /**
     * tell whether the message need to save database or not
     */
    protected boolean needToDb = true;

    /**
     * A primitive, so it reads 0 until set, unlike the boxed msgId, which reads null.
     */
    protected long serverMessageId;
    /**
     * 用户类型
     */
    protected int userType;

    /**
     * Public with no accessors, yet part of equals and hashCode, so writing it directly changes
     * equality and hash.
     */
    public long timeId;

    /**
     * Also written directly and also compared in equals and hashCode.
     */
    public boolean isChose;

    /**
     * True only for CONTENT_TYPE.GROUP_TO_GROUP; a null contentType gives false.
     */
    public boolean isGroup() {
        return contentType == IMServiceConstant.CONTENT_TYPE.GROUP_TO_GROUP;
    }

    /**
     * 判断消息是否是自己发送的
     */
    public boolean isSend() {
        // String.valueOf turns a null fromId into the text "null", so fromId may be null; the call
        // is made on the configured user id, which therefore must not be null.
        return MConfig.Companion.getUserId().equals(String.valueOf(fromId));
    }


    public MessageEntity() {
    }

    /**
     * Adds a random 0 to 999 to the current milliseconds: 1,000,000 plus 250 gives 1,000,250. The
     * value is returned, not stored in seqNo, and two calls close in time can return the same
     * number.
     */
    public long createSeqNumber() {
        Random random = new Random();
        int i = random.nextInt(1000);
        return System.currentTimeMillis() + i;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public ArrayList<String> getToIdList() {
        return toIdList;
    }

    public void setToIdList(ArrayList<String> toIdList) {
        // Appends to the existing list rather than replacing it, so two calls accumulate both
        // inputs; a null argument throws NullPointerException from addAll.
        this.toIdList.addAll(toIdList);
        // ArrayList.remove(Object) drops only the first occurrence of the current user's id, so an
        // input naming it twice keeps one copy.
        this.toIdList.remove(MConfig.Companion.getUserId());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public IMServiceConstant.MESSAGE_TYPE getMsgType() {
        return msgType;
    }

    public void setMsgType(IMServiceConstant.MESSAGE_TYPE msgType) {
        this.msgType = msgType;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public IMServiceConstant.CONTENT_TYPE getContentType() {
        return contentType;
    }

    public void setContentType(IMServiceConstant.CONTENT_TYPE contentType) {
        this.contentType = contentType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public IMServiceConstant.MSG_SENDING_STATUS getStatus() {
        return status;
    }

    public void setStatus(IMServiceConstant.MSG_SENDING_STATUS status) {
        this.status = status;
    }

    public boolean isGIfEmo() {
        return isGIfEmo;
    }

    public void setGIfEmo(boolean GIfEmo) {
        isGIfEmo = GIfEmo;
    }

    public IMServiceConstant.NOTIFICATION_TYPE getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(IMServiceConstant.NOTIFICATION_TYPE notificationType) {
        this.notificationType = notificationType;
    }

    public boolean isNeedToDb() {
        return needToDb;
    }

    public void setNeedToDb(boolean needToDb) {
        this.needToDb = needToDb;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a TextMessage never equals a plain MessageEntity, even
        // when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        MessageEntity that = (MessageEntity) o;
        // Objects.equals lets two null strings match, and toIdList compares element by element in
        // order; status is left out here and in hashCode alike.
        return Objects.equals(chatId, that.chatId) &&
                Objects.equals(fromId, that.fromId) &&
                Objects.equals(toId, that.toId) &&
                created == that.created &&
                seqNo == that.seqNo &&
                isGIfEmo == that.isGIfEmo &&
                needToDb == that.needToDb &&
                serverMessageId == that.serverMessageId &&
                userType == that.userType &&
                timeId == that.timeId &&
                isChose == that.isChose &&
                Objects.equals(msgId, that.msgId) &&
                Objects.equals(toIdList, that.toIdList) &&
                Objects.equals(content, that.content) &&
                msgType == that.msgType &&
                contentType == that.contentType &&
                Objects.equals(nickName, that.nickName) &&
                Objects.equals(markName, that.markName) &&
                Objects.equals(photo, that.photo) &&
                notificationType == that.notificationType;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares; all are mutable, so changing one while
        // the object is a HashSet member or HashMap key leaves it filed under its old hash.
        return Objects.hash(msgId, chatId, fromId, toId, toIdList, content, msgType, created, seqNo, contentType, nickName, markName, photo, isGIfEmo, notificationType, needToDb, serverMessageId, userType, timeId, isChose);
    }

    /**
     * Base default of null; TextMessage overrides it with the content bytes.
     */
    public byte[] getSendContent() {
        return null;
    }

    /**
     * Returns 0 here, and no shown subclass overrides it.
     */
    public int getSerializedSize() {
        return 0;
    }
}
