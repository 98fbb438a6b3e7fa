package com.zensator.common.imservice

import com.zensator.common.database.IMSessionEntity
import com.silencedut.hub.b_2

interface ISessionService : b_2 {

    override fun onCreate()

    /**
     * May return null as well as an empty list; callers handle both.
     */
    fun loadAllSession(): List<IMSessionEntity>?

}
