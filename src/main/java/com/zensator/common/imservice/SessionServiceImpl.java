/*
 * Serves the stored session list by passing straight through to the database manager; creation
 * needs no setup.
 */
package com.zensator.common.imservice;

import com.zensator.common.database.IMDatabaseManager;
import com.zensator.common.database.IMSessionEntity;

import java.util.List;

class SessionServiceImpl implements ISessionService {


    @Override
    public void onCreate() {

    }

    @Override
    public List<IMSessionEntity> loadAllSession() {
        return IMDatabaseManager.loadAllSessions();
    }
}
