/*
 * Stores a test-navigation switch in a separate store named test_config. Reads report it only
 * while the app config's isDebug equals 1, but writes always persist.
 */
package com.zensator.config

import com.zensator.storage.KvStore

object TestConfig {
    private val prefs = KvStore.getInstanceNamed("test_config")

    private val isDebug: Boolean get() = AppPrefs.getConfigInfo().isDebug == 1

    fun isTestNaviMode(): Boolean {
        if (!isDebug) return false
        return prefs.getBoolean(IS_TEST_NAVI_MODE, false)
    }

    fun setTestNaviMode(isTest: Boolean) {
        prefs.put(IS_TEST_NAVI_MODE, isTest)
    }

    private const val IS_TEST_NAVI_MODE = "IsTestNaviMode"

}
