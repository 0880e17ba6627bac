package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * When we select an unavailable Bluetooth device we should keep trying it until it becomes available.
 * When it becomes available it will be used automatically. If it does not become available in certain
 * amount of time we should just give up and don't try to switch to it anymore.
 */
internal suspend fun EmulatedTelecomStrategy.autoSwitchToBluetooth(endpoint: AudioEndpoint) {
    // Gives up after six failed requests spaced by five one-second delays, so roughly five
    // seconds; returns early as soon as one request succeeds.
    log.debug("Starting auto-switch to Bluetooth endpoint: %s", endpoint)

    var i = 0
    while (!audioController.waitForAudioEndpoint(endpoint)) {
        i++
        if (i > 5) {
            log.warning(
                "Auto-switch to Bluetooth endpoint %s failed after %d attempts, giving up",
                endpoint,
                i
            )
            cancelBluetoothAutoSwitch()
            return
        }
        log.debug("Request to switch to %s failed; earbuds must likely not in the ear yet, retrying...", endpoint)
        delay(1.seconds)
    }
}
