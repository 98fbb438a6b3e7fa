/*
 * Stores chat messages and conversation sessions for the signed-in user in a per-user greenDAO
 * database, through static methods backed by one lazily built instance. Every operation goes
 * through getDaoSession, which calls init to build the instance or reopen a closed database before
 * returning the shared DaoSession. addMessage and saveReceivedMessage first look for a stored copy
 * of the message. addMessage then feeds a session row built from the message into updateSession.
 * saveSession and updateSessionByMessage merge session rows too, but leave a newer stored row
 * intact. Sessions are matched by friend id plus session type; messages by local id, or by chat id
 * with create time or server id.
 */
package com.zensator.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zensator.baselib.utils.LogUtils;
import com.zensator.baselib.utils.MConfig;
import com.zensator.common.base.BaseApplication;
import com.zensator.common.bean.dao.DaoMaster;
import com.zensator.common.bean.dao.DaoSession;
import com.zensator.common.bean.dao.IMMessageDBEntityDao;
import com.zensator.common.bean.dao.IMSessionDBEntityDao;
import com.zensator.common.config.IMServiceConstant.CONTENT_TYPE;
import com.zensator.common.config.IMServiceConstant.MESSAGE_TYPE;
import com.zensator.common.config.IMServiceConstant.MSG_SENDING_STATUS;
import com.zensator.common.config.IMServiceConstant.SESSION_TYPE;
import com.zensator.common.entity.MessageEntity;
import com.zensator.common.protobuf.converter.MessageConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class IMDatabaseManager {
    private static final String TAG = "b";

    /**
     * Single shared instance, replaced by init; null until the first call that needs the database.
     */
    private static IMDatabaseManager instance = null;
    /**
     * Base of the database file name; the constructor appends the user id to this static field and
     * opens the database under the result.
     */
    public static String dbNamePrefix = "im_service_db_";

    /**
     * Volatile so a database reopened in init is seen by other threads reading this field.
     */
    private volatile SQLiteDatabase database;
    private DaoMaster.OpenHelper openHelper;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private String userId;
    private static final Object lock = new Object();

    /**
     * Builds the helper, database and DAO session for the user id from MConfig. With no user id it
     * returns early and leaves database and daoSession null, so init rebuilds the instance on its
     * next call, since it rebuilds whenever database is null.
     */
    private IMDatabaseManager(Context context) {
        userId = MConfig.Companion.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        dbNamePrefix = dbNamePrefix + userId;

        openHelper = new IMOpenHelper(BaseApplication.Companion.getAppContext(), dbNamePrefix, null);

        database = openHelper.getWritableDatabase();

        // The second getWritableDatabase call on the same helper returns the database already
        // opened above, so the session and the database field share one connection.
        daoSession = new DaoMaster(openHelper.getWritableDatabase()).newSession();
    }

    /**
     * 添加消息
     */
    public static long saveSendingMessage(MessageEntity messageEntity) {
        return addMessage(messageEntity, true);
    }

    /**
     * 添加消息
     * @param needUpdateSession 是否更新会话时间
     */
    public static long addMessage(MessageEntity messageEntity, boolean needUpdateSession) {
        if (messageEntity == null) {
            return -1;
        }
        long msgId = 0;
        // Rule for duplicates: with no local id, a stored row of the same chat with the same
        // createTime counts as this message; otherwise the local id is matched.
        IMMessageEntity messageDbEntity = MessageConverter.toMessageDbEntity(messageEntity);
        QueryBuilder<IMMessageEntity> queryBuilder = getDaoSession().getIMMessageDBEntityDao().queryBuilder();

        //本地消息id为空时，根据createTime判断是否重复
        if (messageDbEntity.getId() == null) {
            queryBuilder.where(IMMessageDBEntityDao.Properties.CreateTime.eq(messageDbEntity.getCreateTime()),
                    IMMessageDBEntityDao.Properties.ChatId.eq(messageDbEntity.getChatId()));
        } else {
            queryBuilder.where(IMMessageDBEntityDao.Properties.Id.eq(messageDbEntity.getId()));
        }

        List<IMMessageEntity>messageDbEntityList = queryBuilder.list();
        //数据库中没有消息
        if (messageDbEntityList == null || messageDbEntityList.size() == 0 ) {
            msgId = getDaoSession().getIMMessageDBEntityDao().insert(messageDbEntity);
        } else {
            msgId = messageDbEntityList.get(0).getId();
        }
        // Written back so updateMessage, which matches rows on getMsgId, can find this row later.
        messageEntity.setMsgId(msgId);

        String chatId = messageEntity.getChatId();
        IMSessionEntity sessionEntity = new IMSessionEntity();
        sessionEntity.setFriendId(chatId);
        sessionEntity.setMessageType(messageEntity.getMsgType().get_value());
        sessionEntity.setMessageContent(messageEntity.getContent());
        // Group content, and point-to-point group notices, go to the group session; see
        // sessionTypeOf.
        sessionEntity.setSessionType(sessionTypeOf(messageEntity).get_value());
        //撤回消息或无需更新会话时间时，不更新会话时间
        if (messageEntity.getMsgType().equals(MESSAGE_TYPE.MSG_TYPE_REVOKE)
                || !needUpdateSession) {
            // An update time of 0 makes updateSession keep an existing session's times; a new
            // session still gets the current time there.
            sessionEntity.setUpdateTime(0L);
        } else {
            sessionEntity.setUpdateTime(messageEntity.getCreated());
            sessionEntity.setSortTime(messageEntity.getCreated());
        }

        //消息类型 单聊、群聊
        CONTENT_TYPE contentType = messageEntity.getContentType();
        if (contentType == CONTENT_TYPE.POINT_TO_POINT) {
        }

        updateSession(sessionEntity);
        return msgId;
    }

    /**
     * 更新回话
     */
    public static void updateSession(IMSessionEntity entity) {
        QueryBuilder<IMSessionEntity> qb = getDaoSession().getIMSessionDBEntityDao().queryBuilder();
        qb.where(qb.and(IMSessionDBEntityDao.Properties.FriendId.eq(entity.getFriendId()),
                IMSessionDBEntityDao.Properties.SessionType.eq(entity.getSessionType())));

        List<IMSessionEntity> sessionEntities = qb.list();
        if (sessionEntities != null && !sessionEntities.isEmpty()) {
            IMSessionEntity session = sessionEntities.get(0);

            if (!TextUtils.isEmpty(entity.getNickName())) {
                if (session.getNickName() == null
                        || !entity.getNickName().equals(session.getNickName())) {
                    session.setNickName(entity.getNickName());
                }
            }
            if (!TextUtils.isEmpty(entity.getPhoto())) {
                if (session.getPhoto() == null
                        || !entity.getPhoto().equals(session.getPhoto())) {
                    session.setPhoto(entity.getPhoto());
                }
            }
            if (entity.getMessageContent() != null) {
                // Example: stored update time 1000 and incoming 900 leave both times at 1000 but
                // still replace the content below; incoming 0 never touches the times.
                if (entity.getUpdateTime() > 0) {
                    if (session.getUpdateTime() == null
                            || session.getUpdateTime() < entity.getUpdateTime()) {
                        session.setUpdateTime(entity.getUpdateTime());
                        session.setSortTime(entity.getUpdateTime());
                    }
                }
                session.setMessageContent(entity.getMessageContent());
                session.setMessageType(entity.getMessageType());
            }

            LogUtils.d("更新会话消息");
            getDaoSession().getIMSessionDBEntityDao().update(session);
            // Detached after the write so the DAO's identity scope does not hand this object back
            // to later queries; they read the row again.
            updateSessionEntity(session);
        } else {
            // New sessions start unpinned, with unread count 0 and the other flags 0. An update
            // time of 0 is replaced by the current time, so the session gets a real sort time.
            entity.setIsTop(0);
            if (entity.getUpdateTime() == 0) {
                entity.setUpdateTime(System.currentTimeMillis());
                entity.setSortTime(System.currentTimeMillis());
            }
            entity.setUnReadCount(0);
            entity.setIsNotDisturb(0);
            entity.setIsTop(0);
            entity.setIsAnt(0);
            getDaoSession().getIMSessionDBEntityDao().insert(entity);
        }
    }

    /**
     * 保存更新回话
     */
    public static void saveSession(IMSessionEntity entity) {
        if (entity == null) {
            return;
        }
        QueryBuilder<IMSessionEntity> qb = getDaoSession().getIMSessionDBEntityDao().queryBuilder();
        qb.where(
                IMSessionDBEntityDao.Properties.FriendId.eq(entity.getFriendId()),
                IMSessionDBEntityDao.Properties.SessionType.eq(entity.getSessionType()));

        List<IMSessionEntity> sessions = qb.list();
        if (sessions == null || sessions.isEmpty()) {
            //新会话如果没有设置updateTime，则设置sortTime
            if (entity.getUpdateTime() == 0) {
                entity.setUpdateTime(entity.getSortTime());
            }
            getDaoSession().getIMSessionDBEntityDao().insert(entity);
        } else {
            IMSessionEntity session = sessions.get(0);
            if (session != null) {
                // 大于本地数据库时间戳
                if (session.getUpdateTime() > entity.getUpdateTime()) {
                    return;
                }
            }

            // 本地昵称为空或不同时，更新昵称
            if (!TextUtils.isEmpty(entity.getNickName())) {
                if (session.getNickName() == null
                        || !session.getNickName().equals(entity.getNickName())) {
                    session.setNickName(entity.getNickName());
                }
            }
            // 本地头像为空或不同时，更新头像
            if (!TextUtils.isEmpty(entity.getPhoto())) {
                if (session.getPhoto() == null
                        || !session.getPhoto().equals(entity.getPhoto())) {
                    session.setPhoto(entity.getPhoto());
                }
            }

            // Update time and sort time are raised separately, each only when the incoming value
            // is larger.
            if (entity.getUpdateTime() > session.getUpdateTime()) {
                session.setUpdateTime(entity.getUpdateTime());
            }
            if (entity.getSortTime() > session.getSortTime()) {
                session.setSortTime(entity.getSortTime());
            }
            session.setMessageContent(entity.getMessageContent());
            session.setMessageType(entity.getMessageType());
            session.setUnReadCount(entity.getUnReadCount());
            session.setIsAnt(entity.getIsAnt());
            getDaoSession().getIMSessionDBEntityDao().update(session);


        }

    }

    /**
     * 根据消息保存会话
     */
    public static void updateSessionByMessage(MessageEntity messageEntity) {
        IMSessionEntity sessionEntity = buildSession(messageEntity);
        saveSession(sessionEntity);
    }

    /**
     * 添加或更新消息
     */
    public static synchronized long saveReceivedMessage(MessageEntity messageEntity, boolean needUpdateSession) {
        long nowTimeMills = System.currentTimeMillis();

        long msgId = -1;
        if (messageEntity == null) return -1;

        // With needUpdateSession, the sender becomes the chat id, the old recipient becomes the
        // sender, and the current user becomes the recipient. This runs before conversion and the
        // duplicate query, so both use the rotated ids, and the caller's entity stays changed.
        if (needUpdateSession) {
            messageEntity.setChatId(messageEntity.getFromId());
            messageEntity.setFromId(messageEntity.getToId());
            messageEntity.setToId(MConfig.Companion.getUserId());
        }

        IMMessageEntity messageDbEntity = MessageConverter.toMessageDbEntity(messageEntity);

        QueryBuilder<IMMessageEntity> queryBuilder = getDaoSession().getIMMessageDBEntityDao().queryBuilder();
        // A received message counts as stored when its server id, chat id and content type all
        // match a row.
        queryBuilder.where(IMMessageDBEntityDao.Properties.ServerMessageId.eq(messageEntity.getServerMessageId()),
                IMMessageDBEntityDao.Properties.ChatId.eq(messageEntity.getChatId()),
                IMMessageDBEntityDao.Properties.ContentType.eq(messageEntity.getContentType().get_value()));

        List<IMMessageEntity>messageEntities = queryBuilder.list();

        if (messageEntities == null || messageEntities.isEmpty()) {
            //如果发现不在数据库，则插入
            msgId = getDaoSession().getIMMessageDBEntityDao().insert(messageDbEntity);
            if (msgId >=0) {
            }
        } else {
            //revoke类型的消息特殊处理, 只替换content、Type和状态
            if (messageEntity.getMsgType() == MESSAGE_TYPE.MSG_TYPE_REVOKE && !messageEntities.isEmpty()) {
                IMMessageEntity msg = messageEntities.get(0);
                msg.setMessageType(messageEntity.getMsgType().get_value());
                msg.setContent(messageEntity.getContent());
                msg.setStatus(MSG_SENDING_STATUS.READ.get_value());
                getDaoSession().getIMMessageDBEntityDao().update(msg);
                return msg.getId();
            }

            IMMessageEntity msg = messageEntities.get(0);
        }
        long finishTime = System.currentTimeMillis();
        LogUtils.d(" end: " + (finishTime - nowTimeMills));
        return msgId;

    }

    /**
     * 获取会话类型
     */
    private static SESSION_TYPE sessionTypeOf(MessageEntity messageEntity) {
        //单聊 vs 群聊
        if (messageEntity.getContentType() == CONTENT_TYPE.GROUP_TO_GROUP){
            return SESSION_TYPE.SESSION_GROUP_MESSAGE;
        } else if (messageEntity.getContentType() == CONTENT_TYPE.POINT_TO_POINT) {
            if (messageEntity.getMsgType() == MESSAGE_TYPE.MSG_TYPE_NOTICE_GROUP) {//通知消息
                return SESSION_TYPE.SESSION_GROUP_MESSAGE;
            } else {
                return SESSION_TYPE.SESSION_POINT_MESSAGE;
            }
        } else {
            return SESSION_TYPE.SESSION_POINT_MESSAGE;
        }
    }

    /**
     * 更新会话消息
     */
    public static void updateSessionEntity(IMSessionEntity sessionEntity) {
        if (sessionEntity != null) {
            getDaoSession().getIMSessionDBEntityDao().detach(sessionEntity);
        }
    }

    /**
     * 获取 DaoSession
     */
    public static DaoSession getDaoSession() {
        if (!isInitialized()) {
            init(BaseApplication.Companion.getAppContext());
        }
        return instance.daoSession;
    }

    /**
     * 构造 会话消息
     */
    public static IMSessionEntity buildSession(MessageEntity messageEntity) {
        long start = System.currentTimeMillis();
        if (messageEntity == null) {
            return null;
        }
        IMSessionEntity sessionEntity = new IMSessionEntity();
        sessionEntity.setFriendId(messageEntity.getChatId());
        sessionEntity.setSessionType(sessionTypeOf(messageEntity).get_value());

        IMMessageEntity imMessageEntity = queryLastMessage(messageEntity.getChatId(),
                messageEntity.getContentType());
        if (imMessageEntity != null) {
            sessionEntity.setMessageContent(imMessageEntity.getContent());
            sessionEntity.setMessageType(imMessageEntity.getMessageType());
            sessionEntity.setUpdateTime(imMessageEntity.getCreateTime());
            sessionEntity.setSortTime(imMessageEntity.getCreateTime());
        } else {
            sessionEntity.setMessageContent(messageEntity.getContent());
            sessionEntity.setMessageType(messageEntity.getMsgType().get_value());
            sessionEntity.setUpdateTime(messageEntity.getCreated());
            sessionEntity.setSortTime(messageEntity.getCreated());
        }
        long end = System.currentTimeMillis();
        return sessionEntity;
    }

    /**
     * 初始化
     */
    public static synchronized void init(Context ctx) {
        // Later calls rebuild the instance if it was made before a user id existed, and the
        // database and session if the database has been closed.
        if (instance == null || instance.database == null) {
            instance = new IMDatabaseManager(ctx);
        } else {
            if (!instance.database.isOpen()) {
                Log.w(TAG, "DBHelper.init: database is close,re create new one,old is" + instance.database);
                // Only the database and DAO session are replaced; the helper and user id are kept,
                // so a closed database reopens under the same name.
                instance.database = instance.openHelper.getWritableDatabase();
                Log.w(TAG, "DBHelper.init: database is close,re create new one,new is" + instance.database);
                instance.daoSession = new DaoMaster(instance.database).newSession();
            }
        }
    }

    /**
     * Writes without a duplicate check: a row with the same local id is replaced, and an entity
     * without one is inserted as a new row. Any exception is printed and swallowed, so a failed
     * write is not reported to the caller.
     */
    public static void saveMessageEntity(MessageEntity entity) {
        try {
            IMMessageEntity dbEntity = MessageConverter.toMessageDbEntity(entity);
            getDaoSession().getIMMessageDBEntityDao().insertOrReplace(dbEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only with an instance, a daoMaster and an open database; any false result sends
     * getDaoSession through init.
     */
    public static boolean isInitialized() {
        return (instance != null && instance.daoMaster != null && instance.database.isOpen());
    }

    public static List<IMSessionEntity> loadAllSessions() {

        List<IMSessionEntity> sessionEntitys = new ArrayList<>();
        QueryBuilder<IMSessionEntity> qb = getDaoSession().getIMSessionDBEntityDao().queryBuilder();
        // Pinned sessions come first, then the newest sort time. The raw SQL names the IS_TOP and
        // SORT_TIME columns directly, so renaming either column must change this string too.
        qb.orderRaw("IS_TOP desc,SORT_TIME desc");
        sessionEntitys = qb.list();
        return sessionEntitys;
    }

    /**
     * Pages backwards through one chat, newest first, at most limit rows. messageId -1 or -2 loads
     * the newest page; any other value is compared with the create time, not the local id, so pass
     * the create time of the oldest message already loaded. Example: limit 20 and 5000 return up
     * to 20 messages created before 5000.
     */
    public static List<IMMessageEntity> queryHistoryMessages(long messageId, String friendId, CONTENT_TYPE type, int limit) {
        QueryBuilder<IMMessageEntity> qb = getDaoSession().getIMMessageDBEntityDao().queryBuilder();
        qb.limit(limit);
        Property order = IMMessageDBEntityDao.Properties.CreateTime;
        qb.orderDesc(order);

        if (messageId == -1 || messageId ==-2) {
            qb.where(IMMessageDBEntityDao.Properties.ChatId.eq(friendId),
                    IMMessageDBEntityDao.Properties.ContentType.eq(type.get_value()));

        } else {
            qb.where(qb.and(order.lt(messageId),
                    IMMessageDBEntityDao.Properties.ChatId.eq(friendId),
                    IMMessageDBEntityDao.Properties.ContentType.eq(type.get_value())));
        }

        List<IMMessageEntity>messageDbEntities = qb.list();
        return messageDbEntities;
    }

    /**
     * Newest message of the chat and content type by create time, or null when none is stored.
     */
    public static IMMessageEntity queryLastMessage(String friendId, CONTENT_TYPE type) {
        QueryBuilder<IMMessageEntity> qb = getDaoSession().getIMMessageDBEntityDao().queryBuilder();
        qb.limit(1);
        Property order = IMMessageDBEntityDao.Properties.CreateTime;
        qb.orderDesc(order);

        qb.where(IMMessageDBEntityDao.Properties.ChatId.eq(friendId),
                IMMessageDBEntityDao.Properties.ContentType.eq(type.get_value()));

        List<IMMessageEntity>messages = qb.list();

        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return messages.get(0);
    }

    /**
     * First session with this friend id and type, or null.
     */
    public static IMSessionEntity getSession(String sessionId, SESSION_TYPE sessionType) {
        QueryBuilder<IMSessionEntity> qb = getDaoSession().getIMSessionDBEntityDao().queryBuilder();
        qb.where(IMSessionDBEntityDao.Properties.FriendId.eq(sessionId),
                IMSessionDBEntityDao.Properties.SessionType.eq(sessionType.get_value()));
        List<IMSessionEntity> sessions = qb.list();
        if (sessions == null || sessions.isEmpty()) {
            return null;
        }
        return sessions.get(0);
    }

    /**
     * Clears the session's unread count; an unknown session is not created.
     */
    public static void markSessionRead(String sessionId, SESSION_TYPE sessionType) {
        IMSessionEntity session = getSession(sessionId, sessionType);
        if (session != null) {
            session.setUnReadCount(0);
            getDaoSession().getIMSessionDBEntityDao().update(session);
        }
    }

    /**
     * Raises both times of the point-to-point session only when time is later than its update
     * time; no session is created if none exists.
     */
    public static void updatePointSortTime(String sessionId, long time) {
        QueryBuilder<IMSessionEntity> qb = getDaoSession().getIMSessionDBEntityDao().queryBuilder();
        qb.where(IMSessionDBEntityDao.Properties.FriendId.eq(sessionId),
                IMSessionDBEntityDao.Properties.SessionType.eq(SESSION_TYPE.SESSION_POINT_MESSAGE.get_value()));
        List<IMSessionEntity> sessions = qb.list();
        if (sessions != null && !sessions.isEmpty()) {
            IMSessionEntity session = sessions.get(0);
            if (session.getUpdateTime() < time) {
                session.setUpdateTime(time);
                session.setSortTime(time);
                getDaoSession().getIMSessionDBEntityDao().update(session);
            }

        }

    }

    /**
     * Same check for the group session, but only the update time is raised; the sort time, which
     * loadAllSessions orders by, stays as it was.
     */
    public static void updateGroupSortTime(String sessionId, long time) {
        QueryBuilder<IMSessionEntity> qb = getDaoSession().getIMSessionDBEntityDao().queryBuilder();
        qb.where(IMSessionDBEntityDao.Properties.FriendId.eq(sessionId),
                IMSessionDBEntityDao.Properties.SessionType.eq(SESSION_TYPE.SESSION_GROUP_MESSAGE.get_value()));
        List<IMSessionEntity> sessions = qb.list();
        if (sessions != null && !sessions.isEmpty()) {
            IMSessionEntity session = sessions.get(0);
            if (session.getUpdateTime() < time) {
                session.setUpdateTime(time);
                getDaoSession().getIMSessionDBEntityDao().update(session);
            }
        }
    }

    /**
     * Finds the row by the local id in getMsgId and copies only the sending status; a missing row
     * is ignored.
     */
    public static void updateMessage(MessageEntity messageEntity) {
        if (messageEntity == null) {
            return;
        }

        QueryBuilder<IMMessageEntity> qb = getDaoSession().getIMMessageDBEntityDao().queryBuilder();
        qb.where(IMMessageDBEntityDao.Properties.Id.eq(messageEntity.getMsgId()));
        List<IMMessageEntity> imMessageEntities = qb.list();
        if (imMessageEntities != null && imMessageEntities.size() > 0) {
            IMMessageEntity imMessageEntity = imMessageEntities.get(0);
            imMessageEntity.setStatus(messageEntity.getStatus().get_value());
            getDaoSession().getIMMessageDBEntityDao().update(imMessageEntity);
        }
    }

    /**
     * Point-to-point content goes to the point session; every other content type goes to the group
     * session.
     */
    public static void updateSessionTime(MessageEntity messageEntity) {
        if (messageEntity.getContentType() == CONTENT_TYPE.POINT_TO_POINT) {
            updatePointSortTime(messageEntity.getChatId(), messageEntity.getCreated());
        } else {
            updateGroupSortTime(messageEntity.getChatId(), messageEntity.getCreated());
        }
    }



}
