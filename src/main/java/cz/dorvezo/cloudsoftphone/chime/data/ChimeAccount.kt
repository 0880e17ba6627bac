/*
 * Read-only account record with a personal meeting id, a join-muted flag and a version number.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI

class ChimeAccount @JNI constructor(
    val id: String,
    val personalMeetingId: Long,
    val displayName: String,
    val email: String,
    val cloudUsername: String,
    val joinAsMuted: Boolean,
    val version: Long,
)
