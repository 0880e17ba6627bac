/*
 * Kind of call log change reported by native code: added or removed.
 */
package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI

@JNI
enum class CallLogChangeTypeNative {
    Added,
    Removed,
}
