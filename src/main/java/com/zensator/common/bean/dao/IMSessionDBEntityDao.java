/*
 * Maps IMSessionEntity objects to rows of IMSESSION_DBENTITY for greenDAO, with eighteen columns
 * in the order Properties numbers them. Unlike the message DAO, it keeps the DaoSession it was
 * built with and passes it, through attachEntity, to each entity the base class attaches, so
 * entities point back at their session. Writes go through the two bindValues overloads and inserts
 * finish in updateKeyAfterInsert. Reads build or refresh entities from cursors at an offset the
 * caller gives. Every column except _id is nullable, so each field is null-checked on both the
 * write and the read path.
 */
package com.zensator.common.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zensator.common.database.IMSessionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class IMSessionDBEntityDao extends AbstractDao<IMSessionEntity, Long> {

    public static final String TABLENAME = "IMSESSION_DBENTITY";

    /**
     * Properties of entity IMSessionEntity.<br/>
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only key property and maps to _id. Each later ordinal n is read at
         * cursor offset + n and bound at statement position n + 1; for example, UnReadCount,
         * ordinal 3, is read at offset + 3 and bound at 4.
         */
        public final static Property Id = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property NickName = new Property(1, String.class,
                "nickName", false, "NICK_NAME");
        public final static Property Photo = new Property(2, String.class,
                "photo", false, "PHOTO");
        public final static Property UnReadCount = new Property(3, Integer.class,
                "unReadCount", false, "UN_READ_COUNT");
        /**
         * IsTop, IsAnt, IsNotDisturb and GroupSetting are nullable Integer properties in INTEGER
         * columns, so a missing value stays NULL rather than becoming 0.
         */
        public final static Property IsTop = new Property(4, Integer.class,
                "isTop", false, "IS_TOP");
        public final static Property IsAnt = new Property(5, Integer.class,
                "isAnt", false, "IS_ANT");
        public final static Property IsNotDisturb = new Property(6, Integer.class,
                "isNotDisturb", false, "IS_NOT_DISTURB");
        public final static Property GroupSetting = new Property(7, Integer.class,
                "groupSetting", false, "GROUP_SETTING");
        public final static Property UserType = new Property(8, Integer.class,
                "userType", false, "USER_TYPE");
        public final static Property SessionType = new Property(9, Integer.class,
                "sessionType", false, "SESSION_TYPE");
        public final static Property FriendId = new Property(10, String.class,
                "friendId", false, "FRIEND_ID");
        public final static Property MessageContent = new Property(11, String.class,
                "messageContent", false, "MESSAGE_CONTENT");
        public final static Property MessageType = new Property(12, Integer.class,
                "messageType", false, "MESSAGE_TYPE");
        /**
         * UpdateTime, SortTime and ChuoYiChuoTime are Long properties stored in INTEGER columns
         * and may be NULL.
         */
        public final static Property UpdateTime = new Property(13, Long.class,
                "updateTime", false, "UPDATE_TIME");
        public final static Property Draft = new Property(14, String.class,
                "draft", false, "DRAFT");
        public final static Property SortTime = new Property(15, Long.class,
                "sortTime", false, "SORT_TIME");
        public final static Property ChuoYiChuoTime = new Property(16, Long.class,
                "chuoYiChuoTime", false, "CHUO_YI_CHUO_TIME");
        public final static Property Ext = new Property(17, String.class,
                "ext", false, "EXT");
    }

    /**
     * Set once by the constructor and handed to entities in attachEntity.
     */
    private DaoSession daoSession;


    public IMSessionDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column other than _id carries NOT NULL, which is why binding and reading null-check
        // every field.
        db.execSQL("CREATE TABLE " + constraint + "\"IMSESSION_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"PHOTO\" TEXT," + // 2: photo
                "\"UN_READ_COUNT\" INTEGER," + // 3: unReadCount
                "\"IS_TOP\" INTEGER," + // 4: isTop
                "\"IS_ANT\" INTEGER," + // 5: isAnt
                "\"IS_NOT_DISTURB\" INTEGER," + // 6: isNotDisturb
                "\"GROUP_SETTING\" INTEGER," + // 7: groupSetting
                "\"USER_TYPE\" INTEGER," + // 8: userType
                "\"SESSION_TYPE\" INTEGER," + // 9: sessionType
                "\"FRIEND_ID\" TEXT," + // 10: friendId
                "\"MESSAGE_CONTENT\" TEXT," + // 11: messageContent
                "\"MESSAGE_TYPE\" INTEGER," + // 12: messageType
                "\"UPDATE_TIME\" INTEGER," + // 13: updateTime
                "\"DRAFT\" TEXT," + // 14: draft
                "\"SORT_TIME\" INTEGER," + // 15: sortTime
                "\"CHUO_YI_CHUO_TIME\" INTEGER," + // 16: chuoYiChuoTime
                "\"EXT\" TEXT);"); // 17: ext
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMSESSION_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(IMSessionEntity entity) {
        // The base class's attach work runs first; then the entity receives the session so it can
        // reach this DAO itself.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMSessionEntity entity) {
        // Clearing the bindings makes every null field below bind as NULL. Without it, a reused
        // statement would keep the previous entity's value in that position.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so SQLite picks a new row id on insert.
            stmt.bindLong(1, id);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }

        Integer unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            // Integer values are unboxed and widened to long; a null count is skipped and stays
            // NULL rather than 0.
            stmt.bindLong(4, unReadCount);
        }

        Integer isTop = entity.getIsTop();
        if (isTop != null) {
            stmt.bindLong(5, isTop);
        }

        Integer isAnt = entity.getIsAnt();
        if (isAnt != null) {
            stmt.bindLong(6, isAnt);
        }

        Integer isNotDisturb = entity.getIsNotDisturb();
        if (isNotDisturb != null) {
            stmt.bindLong(7, isNotDisturb);
        }

        Integer groupSetting = entity.getGroupSetting();
        if (groupSetting != null) {
            stmt.bindLong(8, groupSetting);
        }

        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(9, userType);
        }

        Integer sessionType = entity.getSessionType();
        if (sessionType != null) {
            // sessionType binds at 10, matching its ordinal 9 and its place as the tenth
            // constructor argument, even though the entity declares the field further down.
            stmt.bindLong(10, sessionType);
        }

        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(11, friendId);
        }

        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(12, messageContent);
        }

        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(13, messageType);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Long time values bind directly at 14, 16 and 17 when present.
            stmt.bindLong(14, updateTime);
        }

        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(15, draft);
        }

        Long sortTime = entity.getSortTime();
        if (sortTime != null) {
            stmt.bindLong(16, sortTime);
        }

        Long chuoYiChuoTime = entity.getChuoYiChuoTime();
        if (chuoYiChuoTime != null) {
            stmt.bindLong(17, chuoYiChuoTime);
        }

        String ext = entity.getExt();
        if (ext != null) {
            // ext is the last column, so 18 is the highest bind position this statement uses.
            stmt.bindString(18, ext);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMSessionEntity entity) {
        // Mirror of the SQLiteStatement overload. The two must keep identical positions, or one
        // write path would store fields in the wrong columns.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }

        Integer unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            stmt.bindLong(4, unReadCount);
        }

        Integer isTop = entity.getIsTop();
        if (isTop != null) {
            stmt.bindLong(5, isTop);
        }

        Integer isAnt = entity.getIsAnt();
        if (isAnt != null) {
            stmt.bindLong(6, isAnt);
        }

        Integer isNotDisturb = entity.getIsNotDisturb();
        if (isNotDisturb != null) {
            stmt.bindLong(7, isNotDisturb);
        }

        Integer groupSetting = entity.getGroupSetting();
        if (groupSetting != null) {
            stmt.bindLong(8, groupSetting);
        }

        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(9, userType);
        }

        Integer sessionType = entity.getSessionType();
        if (sessionType != null) {
            stmt.bindLong(10, sessionType);
        }

        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(11, friendId);
        }

        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(12, messageContent);
        }

        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(13, messageType);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(14, updateTime);
        }

        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(15, draft);
        }

        Long sortTime = entity.getSortTime();
        if (sortTime != null) {
            stmt.bindLong(16, sortTime);
        }

        Long chuoYiChuoTime = entity.getChuoYiChuoTime();
        if (chuoYiChuoTime != null) {
            stmt.bindLong(17, chuoYiChuoTime);
        }

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(18, ext);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(IMSessionEntity entity, long rowId) {
        // Copies the row id SQLite assigned into the entity; for example, an entity inserted with
        // a null id comes back with id 7 if 7 was the new row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMSessionEntity entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public IMSessionEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the eighteen-argument constructor, whose argument order
        // equals column order, so column offset + 9 feeds sessionType. isNull turns a NULL column
        // into a null field, which keeps counts and flags apart from 0.
        IMSessionEntity entity = new IMSessionEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photo
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // unReadCount
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isTop
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isAnt
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isNotDisturb
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // groupSetting
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // userType
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // sessionType
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // friendId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // messageContent
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // messageType
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // updateTime
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // draft
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // sortTime
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // chuoYiChuoTime
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // ext
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMSessionEntity entity, int offset) {
        // Refreshes an existing instance field by field with the same offsets as the constructor
        // path. The transient session and DAO references are not touched here.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnReadCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsTop(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsAnt(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsNotDisturb(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setGroupSetting(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUserType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSessionType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFriendId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessageContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMessageType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setDraft(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSortTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setChuoYiChuoTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setExt(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    public boolean hasKey(IMSessionEntity entity) {
        // An entity without an id counts as never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that this entity type can take values written back through setters,
        // such as the row id after an insert.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, so a row's key is available without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
