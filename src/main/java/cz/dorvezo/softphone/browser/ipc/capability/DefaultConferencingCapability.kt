package cz.dorvezo.softphone.browser.ipc.capability

import cz.dorvezo.softphone.browser.ipc.mediator.IPCCapability

/**
 * The default implementation of [IPCCapability.Conferencing].
 *
 * @property conferenceJoined Callback invoked when the user joins the conference.
 * @property conferenceLeft Callback invoked when the user leaves the conference.
 */
internal class DefaultConferencingCapability(
    private val conferenceJoined: () -> Unit = {},
    private val conferenceLeft: () -> Unit = {},
) : IPCCapability.Conferencing {

    var inConference: Boolean = false
        private set

    override fun isInConference(): Boolean = inConference

    override fun onJoiningConference() {
        // Joining twice has no effect, so conferenceJoined runs only when the state changes from
        // out to in.
        if (inConference) return
        inConference = true
        conferenceJoined()
    }

    override fun onLeavingConference() {
        // Leaving while not in a conference does nothing, so conferenceLeft never fires without a
        // prior join.
        if (!inConference) return
        inConference = false
        conferenceLeft()
    }
}
