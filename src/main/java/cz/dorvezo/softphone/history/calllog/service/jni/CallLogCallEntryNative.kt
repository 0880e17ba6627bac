/*
 * Immutable call entry created from native code through its private JNI-annotated constructor; id
 * and timestamp implement the shared entry interface.
 */
package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI

data class CallLogCallEntryNative @JNI private constructor(
    override val id: Long?,
    override val timestamp: Long?,
    val remoteUri: String,
    val localUri: String?,
    val remotePartyName: String?,
    val direction: CallDirectionNative,
    val result: CallResultNative,
    val duration: Int?,
    val recordingDownloadUrl: String?,
) : CallLogEntryNative
