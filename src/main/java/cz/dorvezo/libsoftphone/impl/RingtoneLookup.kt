/*
 * Asks the observer for the ringtone of the stored call event, suspending until answered.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.Observer
import cz.dorvezo.libsoftphone.event.CallEvent

class RingtoneLookup(
    private val observer: Observer,
    private val event: CallEvent,
)  {
    suspend fun lookup() = observer.getRingtone(event)
}
