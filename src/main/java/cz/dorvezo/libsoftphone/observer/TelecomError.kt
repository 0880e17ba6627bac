/*
 * Pairs a call control error with its severity and group identifier.
 */
package cz.dorvezo.libsoftphone.observer

import cz.dorvezo.libsoftphone.telecom.CallControlResult

data class TelecomError(
    val error: CallControlResult.Error,
    val severity: TelecomErrorSeverity,
    val groupId: String,
)
