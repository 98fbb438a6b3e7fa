/*
 * Base init job that returns its constructor name from name().
 */
package com.zensator.startup

import android.app.Application

abstract class AbstractJob(private val name: String, private val application: Application) :
    InitJob {

    override fun name(): String = name

    companion object

}
