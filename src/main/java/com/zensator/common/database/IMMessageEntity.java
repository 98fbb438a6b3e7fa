/*
 * Holds one stored message as eleven fields, which IMMessageDBEntityDao writes to and reads from
 * its table in constructor-argument order. It has no behaviour beyond getters and setters. The
 * wrapper-typed fields map to nullable columns, and the four primitive fields map to NOT NULL
 * columns.
 */
package com.zensator.common.database;

/**
 * 消息体DO
 */
public class IMMessageEntity {

    /**
     * Null until the row is inserted; the DAO then sets it to the SQLite row id and later uses it
     * as the key for updates and deletes.
     */
    private Long id;

    /**
     * 会话ID
     */
    private String chatId;

    /**
     * 消息发送人ID
     */
    private String fromId;

    /**
     * 消息接受人ID
     */
    private String toId;

    /**
     * 消息类型
     */
    private Integer contentType;

    /**
     * 消息类型
     */
    private int messageType;

    /**
     * 消息内容
     */
    private String content;

    /**
     *消息创建时间
     */
    private long createTime;

    /**
     * 当前状态
     */
    private int status;

    /**
     * 服务端消息id
     */
    private long serverMessageId;

    /**
     * 扩展字段
     */
    private String ext;

    /**
     * Leaves id and the reference fields null and the primitive fields 0, so inserting such an
     * instance writes 0 into the NOT NULL columns.
     */
    public IMMessageEntity() {
    }

    public String getChatId() {
        return this.chatId;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * contentType is a nullable Integer while messageType is a primitive int, so only contentType
     * can come back as null from the table.
     */
    public Integer getContentType() {
        return this.contentType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getExt() {
        return this.ext;
    }

    public String getFromId() {
        return this.fromId;
    }

    public Long getId() {
        return this.id;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public long getServerMessageId() {
        return this.serverMessageId;
    }

    public int getStatus() {
        return this.status;
    }

    public String getToId() {
        return this.toId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setServerMessageId(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Parameter order matches the column order the DAO reads, so swapping two parameters would put
     * column values into the wrong fields.
     */
    public IMMessageEntity(Long id, String chatId, String fromId, String toId,
            Integer contentType, int messageType, String content, long createTime,
            int status, long serverMessageId, String ext) {
        this.id = id;
        this.chatId = chatId;
        this.fromId = fromId;
        this.toId = toId;
        this.contentType = contentType;
        this.messageType = messageType;
        this.content = content;
        this.createTime = createTime;
        this.status = status;
        this.serverMessageId = serverMessageId;
        this.ext = ext;
    }
}
