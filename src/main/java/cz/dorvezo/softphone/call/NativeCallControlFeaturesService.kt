/*
 * Answers per-account call feature questions (auto answer, forwarding, forwarding type, feature
 * level) by calls into native code; any account id may be null.
 */
package cz.dorvezo.softphone.call

import cz.dorvezo.ali.JNI

/**
 * Implemented in native code and exposed as static JVM methods.
 */
object NativeCallControlFeaturesService {
    @JNI
    @JvmStatic
    external fun isAutoAnswerEnabled(accountId: String?): Boolean

    @JNI
    @JvmStatic
    external fun isForwardingEnabled(accountId: String?): Boolean

    @JNI
    @JvmStatic
    external fun getCallForwardingType(accountId: String?): CallForwardingType

    @JNI
    @JvmStatic
    external fun getCallFeatureLevel(accountId: String?): CallFeatureLevel
}
