/*
 * Names a message event to delete, an optional attachment id (-1 by default), and a local-deletion
 * flag.
 */
package cz.dorvezo.softphone.message.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.MessageEvent

data class MsgDeleteData @JNI constructor(
    @field:JNI val eventToDelete: MessageEvent,
    @field:JNI val attachmentId: Long = -1L,
    @field:JNI val deleteLocally: Boolean = true
)
