/*
 * Holds one stored conversation entry as eighteen column fields plus two transient references to a
 * DaoSession and an IMSessionDBEntityDao. The DAO builds instances through the all-arguments
 * constructor or fills them through setters. When the base class attaches an entity, the DAO calls
 * attach so the entity holds its session. Every column field uses a wrapper type, so a NULL column
 * comes back as null rather than 0 or false, and callers reading counts or flags have to handle
 * null before unboxing.
 */
package com.zensator.common.database;

import com.zensator.common.bean.dao.DaoSession;
import com.zensator.common.bean.dao.IMSessionDBEntityDao;

/**
 * 会话信息对象
 */
public class IMSessionEntity {

    /**
     * Null before insertion; the DAO fills it from the new row id and uses it as the key.
     */
    private Long id;

    /**
     * 会话nick name
     */
    private String nickName;

    /**
     * 会话头像
     */
    private String photo;

    /**
     * 未读消息数量
     */
    private Integer unReadCount;

    /**
     * 是否置顶
     */
    private Integer isTop;

    /**
     * 是否有人@我
     */
    private Integer isAnt;

    /**
     * Both fields are nullable and map to IS_NOT_DISTURB and GROUP_SETTING; null is stored as
     * NULL, which is distinct from 0.
     */
    private Integer isNotDisturb;
    private Integer groupSetting;

    /**
     * 用户类型
     */
    private Integer userType;
    /**
     * 好友/群ID
     */
    private String friendId;

    /**
     * 最新一条消息内容
     */
    private String messageContent;

    /**
     * 最新一条消息类型
     */
    private Integer messageType;

    /**
     * 最新会话更新时间
     */
    private Long updateTime;

    /**
     * 会话草稿
     */
    private String draft;

    /**
     * 排序时间
     */
    private Long sortTime;

    /**
     * 戳一戳时间
     */
    private Long chuoYiChuoTime;

    /**
     * 扩展字段
     */
    private String ext;

    /**
     * transient keeps the session and DAO references out of Java serialization; the shown code
     * assigns both only in attach.
     */
    private transient DaoSession daoSession;

    private transient IMSessionDBEntityDao imSessionDao;

    /**
     * Argument order has to match the column order in IMSessionDBEntityDao.readEntity, where
     * sessionType is the tenth argument and column offset + 9.
     */
    public IMSessionEntity(Long id, String nickName, String photo, Integer unReadCount, Integer isTop, Integer isAnt,
                           Integer isNotDisturb, Integer groupSetting, Integer userType, Integer sessionType, String friendId,
                           String messageContent, Integer messageType, Long updateTime, String draft, Long sortTime,
                           Long chuoYiChuoTime, String ext){
        this.id = id;
        this.nickName = nickName;
        this.photo = photo;
        this.unReadCount = unReadCount;
        this.isTop = isTop;
        this.isAnt = isAnt;
        this.isNotDisturb = isNotDisturb;
        this.groupSetting = groupSetting;
        this.userType = userType;
        // sessionType is declared below attach, which Java allows, so its position in the class
        // does not affect this assignment.
        this.sessionType = sessionType;
        this.friendId = friendId;
        this.messageContent = messageContent;
        this.messageType = messageType;
        this.updateTime = updateTime;
        this.draft = draft;
        this.sortTime = sortTime;
        this.chuoYiChuoTime = chuoYiChuoTime;
        this.ext = ext;
    }

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both references. Otherwise the DAO comes
        // from the session's getter, so it is the same instance that session created.
        this.imSessionDao = daoSession != null ? daoSession.getIMSessionDBEntityDao() : null;
    }

    // 会话类型
    private Integer sessionType;

    public Long getChuoYiChuoTime() {
        return this.chuoYiChuoTime;
    }

    public String getDraft() {
        return this.draft;
    }

    public String getExt() {
        return this.ext;
    }

    public String getFriendId() {
        return this.friendId;
    }

    public Integer getGroupSetting() {
        return this.groupSetting;
    }

    public Long getId() {
        return this.id;
    }

    public Integer getIsAnt() {
        return this.isAnt;
    }

    public Integer getIsNotDisturb() {
        return this.isNotDisturb;
    }

    public Integer getIsTop() {
        return this.isTop;
    }

    public String getMessageContent() {
        return this.messageContent;
    }

    public Integer getMessageType() {
        return this.messageType;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhoto() {
        return this.photo;
    }

    /**
     * Returns null when the SESSION_TYPE column was NULL, so unboxing the result into int throws
     * NullPointerException in that case.
     */
    public Integer getSessionType() {
        return this.sessionType;
    }

    public Long getSortTime() {
        return this.sortTime;
    }

    /**
     * The count is nullable; a row stored without a count yields null here, not 0.
     */
    public Integer getUnReadCount() {
        return this.unReadCount;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public Integer getUserType() {
        return this.userType;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAnt(Integer isAnt) {
        this.isAnt = isAnt;
    }

    public void setIsNotDisturb(Integer isNotDisturb) {
        this.isNotDisturb = isNotDisturb;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }

    public void setSortTime(Long sortTime) {
        this.sortTime = sortTime;
    }

    public void setUnReadCount(Integer unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setGroupSetting(Integer groupSetting) {
        this.groupSetting = groupSetting;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setChuoYiChuoTime(Long chuoYiChuoTime) {
        this.chuoYiChuoTime = chuoYiChuoTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Leaves every field null, including id, so inserting it creates a new row where every column
     * except the assigned _id is NULL.
     */
    public IMSessionEntity() {
    }

}
