/*
 * Service contract, tied to the Runtime level, that builds a call's CallFunctions from its event,
 * its state and its conference display.
 */
package cz.dorvezo.softphone.call

import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface CallFunctionsFactory : ApplicationServices.Service {
    fun getFunctions(
        callEvent: CallEvent,
        state: Call.State,
        shownAsConference: Boolean,
    ): CallFunctions
}
