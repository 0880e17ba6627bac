/*
 * Carries a native call log change type with optional highest and lowest ids.
 */
package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI

data class CallLogChangeNative @JNI private constructor(
    val type: CallLogChangeTypeNative,
    val highestId: Long?,
    val lowestId: Long?,
)
