/*
 * Describes who is recording a meeting. An empty userId, the default, means no recording. Running
 * additionally requires the status RecordingStatus.Running.
 */
package cz.dorvezo.cloudsoftphone.chime.controller

import cz.dorvezo.cloudsoftphone.chime.data.RecordingStatus

class RecordingInfo(
        val userId: String = "",
        val currentUser: Boolean = false,
        val status: RecordingStatus = RecordingStatus.Unknown
) {
    fun isCurrentUser(): Boolean {
        return currentUser
    }

    fun isRecordingActive(): Boolean {
        return userId.isNotEmpty()
    }

    fun isRecordingRunning(): Boolean {
        return isRecordingActive() && status == RecordingStatus.Running
    }
}
