/*
 * Immutable record of one call-log entry; defaults describe a single unlabelled call with no
 * recording, transfer, forward or error.
 */
package cz.dorvezo.softphone.history.data

import cz.dorvezo.libsoftphone.event.Timestamp

class CallLogInfo(
    val name: String,
    val time: Timestamp,
    val uri: String,
    val direction: Int,
    val result: Int,
    val label: String? = null,
    val groupSize: Int = 1,
    val hasRecording: Boolean = false,
    val transferredLabel: String? = null,
    val forwardedLabel: String? = null,
    val errorCode: String? = null
)
