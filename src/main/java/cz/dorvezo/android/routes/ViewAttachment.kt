/*
 * Serializable Routes destination carrying an event id, with title and media URIs defaulting to
 * empty.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class ViewAttachment(
    val eventId: Long,
    val title: String = "",
    val mediaUris: List<String> = emptyList(),
) : Routes
