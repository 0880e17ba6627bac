package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI

/**
 * Read by native code. A null array places no filter on the query.
 */
class CallsQueryNative @JNI constructor(
    @JNI val ids: Array<Long>?,
    @JNI val uris: Array<String>?,
    @JNI val results: Array<CallResultNative>?,
)
