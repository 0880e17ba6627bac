/*
 * When invoked, registers the given call with the call manager's reportedCallRegistry; it holds no
 * state of its own.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.call.AndroidCallRepository

internal class CallStartLambda(
    private val service: TelecomCallManager,
    private val call: AndroidCallRepository.Call
) {
    suspend operator fun invoke() {
        service.reportedCallRegistry.trackCall(call)
    }
}
