package cz.dorvezo.cloudsoftphone.chime.interfaces

/**
 * Moderator actions picked from the context menu of one attendee tile. Each names the attendee it
 * applies to.
 */
interface ContextMenuListener {
    fun onMuteMicClicked(attendeeId: String)
    fun onDisableCameraClicked(attendeeId: String)
    fun onAssignModeratorClicked(attendeeId: String)
    fun onUnAssignModeratorClicked(attendeeId: String)
    fun onKickUserClicked(attendeeId: String)

    /**
     * pin is true to pin the attendee and false to release the pin.
     */
    fun onPinAttendeeClicked(attendeeId: String, pin: Boolean)
}
