/*
 * Maps IMMessageEntity objects to rows of the IMMESSAGE_DBENTITY table and back for greenDAO.
 * Properties gives each field an ordinal that serves as its column index in reads and, plus one,
 * as its bind position in writes. createTable, both bindValues overloads and both readEntity
 * methods follow the same order of eleven columns. The base class calls bindValues for inserts and
 * updates and updateKeyAfterInsert after an insert. It calls readEntity or readKey when rows come
 * back from a query.
 */
package com.zensator.common.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zensator.common.database.IMMessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class IMMessageDBEntityDao extends AbstractDao<IMMessageEntity, Long> {

    public static final String TABLENAME = "IMMESSAGE_DBENTITY";

    /**
     * Properties of entity IMMessageEntity.<br/>
     */
    public static class Properties {
        /**
         * Id maps to _id, the INTEGER PRIMARY KEY, and is the only property flagged as primary
         * key. The last argument of each Property is the column name used in SQL and in queries.
         */
        public final static Property Id = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property ChatId = new Property(1, String.class,
                "chatId", false, "CHAT_ID");
        public final static Property FromId = new Property(2, String.class,
                "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(3, String.class,
                "toId", false, "TO_ID");
        public final static Property ContentType = new Property(4, Integer.class,
                "contentType", false, "CONTENT_TYPE");
        /**
         * MessageType, CreateTime, Status and ServerMessageId use primitive types and are NOT NULL
         * in the table; every other column may hold NULL.
         */
        public final static Property MessageType = new Property(5, int.class,
                "messageType", false, "MESSAGE_TYPE");
        public final static Property Content = new Property(6, String.class,
                "content", false, "CONTENT");
        public final static Property CreateTime = new Property(7, long.class,
                "createTime", false, "CREATE_TIME");
        public final static Property Status = new Property(8, int.class,
                "status", false, "STATUS");
        public final static Property ServerMessageId = new Property(9, long.class,
                "serverMessageId", false, "SERVER_MESSAGE_ID");
        public final static Property Ext = new Property(10, String.class,
                "ext", false, "EXT");
    }


    public IMMessageDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here has to match the Properties ordinals, because reads address columns by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"IMMESSAGE_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAT_ID\" TEXT," + // 1: chatId
                "\"FROM_ID\" TEXT," + // 2: fromId
                "\"TO_ID\" TEXT," + // 3: toId
                "\"CONTENT_TYPE\" INTEGER," + // 4: contentType
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 5: messageType
                "\"CONTENT\" TEXT," + // 6: content
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"SERVER_MESSAGE_ID\" INTEGER NOT NULL ," + // 9: serverMessageId
                "\"EXT\" TEXT);"); // 10: ext
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMMESSAGE_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessageEntity entity) {
        // Clearing first means every field skipped below binds as NULL, instead of keeping a value
        // left by the previous entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 as NULL, and SQLite then assigns the next row id, for
        // example 42, to the INTEGER PRIMARY KEY; updateKeyAfterInsert copies that value back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(2, chatId);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(4, toId);
        }

        Integer contentType = entity.getContentType();
        if (contentType != null) {
            // The Integer is unboxed here and widened to long for binding.
            stmt.bindLong(5, contentType);
        }
        // Primitive getters cannot return null, so positions 6, 8, 9 and 10 are always bound,
        // matching the NOT NULL columns.
        stmt.bindLong(6, entity.getMessageType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getServerMessageId());

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(11, ext);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, IMMessageEntity entity) {
        // Same binding order as the SQLiteStatement overload above; any column change has to be
        // made in both, or one write path stores fields in the wrong columns.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(2, chatId);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(4, toId);
        }

        Integer contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(5, contentType);
        }
        stmt.bindLong(6, entity.getMessageType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getServerMessageId());

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(11, ext);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(IMMessageEntity entity, long rowId) {
        // Stores the new row id in the entity so later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMMessageEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public IMMessageEntity readEntity(Cursor cursor, int offset) {
        // Field i is read from column offset + i, so offset lets the base class read this entity
        // from a cursor whose first columns belong to something else. Nullable columns are checked
        // with isNull so that NULL becomes null rather than 0.
        IMMessageEntity entity = new IMMessageEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toId
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // contentType
                cursor.getInt(offset + 5), // messageType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
                cursor.getLong(offset + 7), // createTime
                cursor.getInt(offset + 8), // status
                cursor.getLong(offset + 9), // serverMessageId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // ext
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMMessageEntity entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // Primitive columns skip the isNull check because the table declares them NOT NULL.
        entity.setMessageType(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setServerMessageId(cursor.getLong(offset + 9));
        entity.setExt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    public boolean hasKey(IMMessageEntity entity) {
        // An entity without an id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can take values written back through
        // setters, such as the row id after an insert.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, so the base class can get a row's key without
        // building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
