/*
 * Builds the agreement and privacy page addresses as the service base URL, then the page path,
 * then appName URL-encoded as UTF-8, so a space in the name becomes a plus sign.
 */
package com.galmetra.lib.base.utils

import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager
import java.net.URLEncoder

/**
 * @Description: 服务器上的网页地址
 */
object WebUrlUtils {
    fun getUserAgreementURL(appName: String): String = pageUrl("login/agreement", appName)

    fun getPrivacyPolicyURL(appName: String): String = pageUrl("login/privacyPolicy", appName)

    private fun pageUrl(path: String, appName: String) =
        ServiceManager.getBaseUrl() + path + "?appName=" + URLEncoder.encode(appName, "UTF-8")
}
