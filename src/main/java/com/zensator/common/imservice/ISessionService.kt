/*
 * Contract for a hub service that loads every stored chat session.
 */
package com.zensator.common.imservice

import com.zensator.common.database.IMSessionEntity
import com.silencedut.hub.IHub

interface ISessionService : IHub {

    override fun onCreate()

    fun loadAllSession(): List<IMSessionEntity>?

}
