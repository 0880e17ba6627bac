/*
 * Builds a vibrate playable from the ringer controller without any ringer setting value.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.preferences.RingerSetting.Value
import cz.dorvezo.libsoftphone.telecom.Playable
import cz.dorvezo.libsoftphone.telecom.TelecomRingerController

internal class VibratePlayableContinuation(
    private val controller: TelecomRingerController,
) {
    /**
     * The cast fixes the reference's suspending (Value?) -> Playable type, then calls it with
     * null.
     */
    suspend fun resolve() = (controller::createVibratePlayable as suspend (Value?) -> Playable)(null)
}
