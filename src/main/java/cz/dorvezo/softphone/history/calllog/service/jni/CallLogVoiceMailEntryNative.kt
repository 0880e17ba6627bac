package cz.dorvezo.softphone.history.calllog.service.jni

import cz.dorvezo.ali.JNI

/**
 * Created only from native code through the private JNI constructor. The id and timestamp may be
 * null; duration is in milliseconds.
 */
data class CallLogVoiceMailEntryNative @JNI private constructor(
    override val id: Long?,
    override val timestamp: Long?,
    val fromUri: String,
    val fromName: String?,
    val mediaFileUri: String,
    val hasVideo: Boolean,
    val duration: Long?,
    val transcription: String?,
    val isRead: Boolean?,
    val markAsReadUrl: String?,
    val deletionUrl: String?,
    val pendingMarkAsRead: Boolean,
    val pendingDeletion: Boolean,
) : CallLogEntryNative
