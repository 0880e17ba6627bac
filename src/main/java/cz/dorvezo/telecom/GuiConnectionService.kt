/*
 * Handles outgoing calls that the telecom stack routes to this app's account. It turns the dialed
 * number into an SDK call event, posts it, shows the call screen and hands the system a connection
 * that is already disconnected. Each early failure returns a failed connection with cause ERROR
 * instead. The startup lifecycle is raised to Ready before the event is built, and the call screen
 * is shown only after posting has returned 0.
 */
package cz.dorvezo.telecom

import android.content.ComponentName
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Connection service that redirects outgoing system calls to the SDK and shows the call screen. */
@AndroidEntryPoint
class GuiConnectionService : Hilt_GuiConnectionService() {
    @Inject lateinit var callScreenDisplayer: CallScreenDisplayer

    companion object {
        private val LOG = Log(GuiConnectionService::class.java)

        private fun createErrorConnection(): Connection {
            return Connection.createFailedConnection(
                DisconnectCause(DisconnectCause.ERROR),
            )
        }

        private fun createAnsweredElsewhereConnection(): Connection {
            return Connection.createFailedConnection(
                DisconnectCause(DisconnectCause.ANSWERED_ELSEWHERE),
            )
        }
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ): Connection {
        if (request == null) {
            return createErrorConnection()
        }

        val address = request.address ?: return createErrorConnection()
        // For an address like tel:+420123456 this gives +420123456.
        val number = address.schemeSpecificPart

        runCatching {
            Embryo.startupHandler.tryLifecycleUpgrade(
                StartupLifecycle.State.Ready,
                ComponentName(this, GuiConnectionService::class.java),
            )
        }
            .onFailure {
                LOG.error("Failed to upgrade lifecycle to Ready: ${it.message}")
                // Non-local return from onCreateOutgoingConnection, so nothing is posted to the
                // SDK.
                return createErrorConnection()
            }

        val callEvent = CallEvent().apply {
            direction = 2
            setAttribute("gui", "system")

            val remoteParty = StreamParty()
            remoteParty.currentTransportUri = number
            remoteParty.match(number)

            // The stream comes from getEventStream, which follows the legacy-stream preference;
            // when it returns null, the event keeps its default stream.
            getEventStream(remoteParty)?.let { stream = it }
            addRemoteUser(remoteParty.toRemoteUser())
        }

        val status = Instance.Events.post(callEvent)

        if (status == 0) {
            LOG.info("New outgoing call redirected to SDK, event ID: ${callEvent.eventId}")
        } else {
            LOG.error("New call failed with code %d.", status)
            return createErrorConnection()
        }

        callScreenDisplayer.tryShowCallScreen()

        // The system gets a connection already disconnected as answered elsewhere, since the call
        // itself now runs in the SDK.
        return createAnsweredElsewhereConnection()
    }
}
