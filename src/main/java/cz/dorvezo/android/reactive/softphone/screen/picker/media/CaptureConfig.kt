/*
 * Holds a capture's media type and a factory for its output Uri.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.net.Uri

data class CaptureConfig(
    val type: MediaType = MediaType.Image,
    val createResultUri: () -> Uri,
)
