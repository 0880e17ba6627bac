package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI

/**
 * Read by native code. A null ids array or a null isRead places no filter on the query.
 */
class VoiceMailsQueryNative @JNI constructor(
    @JNI val ids: Array<Long>?,
    @JNI val isRead: Boolean?,
)
