/*
 * Builds the file base URL and H5 page URLs once, on first access to the object: the base URL
 * follows the isEnvApp flag, and page URLs append hash routes to the config's h5Url. Later changes
 * to either preference are not picked up.
 */
package com.zensator.config

object UrlConstants {

    val instance get() = this

    val primaryBaseUrl = ServerSettings.url(if (AppPrefs.isEnvApp()) "http://oss.primary.example/" else "http://qiniu.fallback.example/", "/files/")
    private val fallbackBaseUrl = if (AppPrefs.isEnvApp().not()) "http://qiniu.fallback.example/" else "http://oss.primary.example/"


    /**
     * If h5Url is null, toString produces the text null, and every page URL starts with it.
     */
    private val aboutUrl = AppPrefs.getConfigInfo().h5Url.toString() + "/#/about"
    val chargeRuleUrl = AppPrefs.getConfigInfo().h5Url.toString() + "/#/chargeRule"
    val settingUrl = AppPrefs.getConfigInfo().h5Url.toString() + "/#/setting"
    val agreementUrl = AppPrefs.getConfigInfo().h5Url.toString() + "/#/agreement"
    val insuranceUrl = AppPrefs.getConfigInfo().h5Url.toString() + "/#/insurance"
    val recordingUrl = AppPrefs.getConfigInfo().h5Url.toString() + "/#/recording"

    private val concealUrl = AppPrefs.getConfigInfo().h5Url.toString() + "/#/conceal"
}
