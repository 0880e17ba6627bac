package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/**
 * Serializable so the route can be encoded with its argument; renaming recordingPath changes the
 * encoded key.
 */
@Serializable
data class ChimeRecordingPlayback(
    /** Path to the recorded audio file. */
    val recordingPath: String
): Routes
