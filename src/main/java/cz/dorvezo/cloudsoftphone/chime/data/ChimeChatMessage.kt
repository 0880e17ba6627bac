/*
 * Chat message record whose status defaults to 0 when not supplied. Data-class equality compares
 * every field.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.Timestamp

data class ChimeChatMessage @JNI constructor(
    val id: String,
    val senderAccountId: String,
    val displayName: String,
    val content: String,
    val createdAt: Timestamp,
    val status: Int = 0,
)
