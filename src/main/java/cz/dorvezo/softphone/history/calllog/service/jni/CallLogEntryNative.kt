package cz.dorvezo.softphone.history.calllog.service.jni

/**
 * What every native call log entry carries; both may be null when native code has no value.
 */
interface CallLogEntryNative {
    val id: Long?
    val timestamp: Long?
}
