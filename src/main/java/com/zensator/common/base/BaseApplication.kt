/*
 * Application class that stores itself in a static field for later lookups, then initializes Hub,
 * AppContext, MMKV and HttpConfig in that order when the process starts.
 */
package com.zensator.common.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.silencedut.hub.Hub
import com.tencent.mmkv.MMKV
import com.zensator.baselib.http.basic.config.HttpConfig
import ext.AppContext

open class BaseApplication : Application() {
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate() {
        super.onCreate()
        appContext = this
        Hub.init(this)
        AppContext.init(this)
        MMKV.initialize(this)
        HttpConfig.init()
    }


    companion object{
        /**
         * Null until onCreate runs, so both getters return null before then.
         */
        @SuppressLint("StaticFieldLeak")
        private var appContext : Context? = null
        fun getAppContext(): Context? {
            return appContext
        }

        fun getContext(): Context? = appContext
    }

}
