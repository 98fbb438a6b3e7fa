/*
 * Builds one session's pair of DAOs for messages and sessions from the configurations DaoMaster
 * registered, gives each its own identity scope, and exposes them through getters. Registering
 * each DAO under its entity class lets the base session route generic calls, such as an insert or
 * delete of an entity, to the right DAO.
 */
package com.zensator.common.bean.dao;

import com.zensator.common.database.IMMessageEntity;
import com.zensator.common.database.IMSessionEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig imMessageDaoConfig;
    private final DaoConfig imSessionDaoConfig;

    private final IMMessageDBEntityDao imMessageDao;
    private final IMSessionDBEntityDao imSessionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map. daoConfigMap must already hold this DAO class, or get returns null and clone
        // throws NullPointerException.
        imMessageDaoConfig = daoConfigMap.get(IMMessageDBEntityDao.class).clone();
        imMessageDaoConfig.initIdentityScope(type);

        imSessionDaoConfig = daoConfigMap.get(IMSessionDBEntityDao.class).clone();
        imSessionDaoConfig.initIdentityScope(type);

        imMessageDao = new IMMessageDBEntityDao(imMessageDaoConfig, this);
        // The session DAO is given this session so it can attach it to the IMSessionEntity objects
        // it loads.
        imSessionDao = new IMSessionDBEntityDao(imSessionDaoConfig, this);

        registerDao(IMMessageEntity.class, imMessageDao);
        registerDao(IMSessionEntity.class, imSessionDao);
    }

    public IMMessageDBEntityDao getIMMessageDBEntityDao() {
        return imMessageDao;
    }

    public IMSessionDBEntityDao getIMSessionDBEntityDao() {
        return imSessionDao;
    }

}
