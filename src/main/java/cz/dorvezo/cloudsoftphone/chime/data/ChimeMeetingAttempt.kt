/*
 * Plain holder of one meeting attempt: its meeting id, name and creation timestamp.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.Timestamp

class ChimeMeetingAttempt @JNI constructor(
    val meetingId: Long,
    val meetingName: String,
    val createdAt: Timestamp
)
