/*
 * Serializable Routes value that pairs a stream key with a numeric event ID.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class MessageInfo(
    val streamKey: String,
    val eventId: Long,
) : Routes
