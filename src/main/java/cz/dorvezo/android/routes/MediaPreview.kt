/*
 * Serializable Routes value holding media URIs, a position that defaults to zero, and an optional
 * title.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class MediaPreview(
    val mediaUris: List<String>,
    val currentPosition: Int = 0,
    val title: String = "",
) : Routes
