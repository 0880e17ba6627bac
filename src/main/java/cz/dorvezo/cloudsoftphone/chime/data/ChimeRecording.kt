/*
 * Plain holder of one meeting recording: its meeting, file name, state, creation, expiry and end
 * timestamps, and URL.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.Timestamp

class ChimeRecording @JNI constructor(
    val meetingId: Long,
    val meetingName: String,
    val fileName: String,
    val state: RecordingState,
    val createdAt: Timestamp,
    val expiresAt: Timestamp,
    val endedAt: Timestamp,
    val url: String
)
