/*
 * Native calls that return a user agent for one account, with secrets optionally masked, or the
 * default user agent.
 */
package cz.dorvezo.browser.service.useragent.jni

import cz.dorvezo.ali.JNI

object UserAgentServiceNative {
    @JNI
    @JvmStatic
    external fun getUserAgent(accountId: String, maskSecrets: Boolean): String

    @JNI
    @JvmStatic
    external fun getDefaultUserAgent(): String
}
