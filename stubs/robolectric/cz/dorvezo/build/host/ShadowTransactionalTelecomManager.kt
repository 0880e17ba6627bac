package cz.dorvezo.build.host

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.OutcomeReceiver
import android.os.ParcelUuid
import android.os.ResultReceiver
import android.telecom.CallAttributes
import android.telecom.CallControl
import android.telecom.CallControlCallback
import android.telecom.CallEndpoint
import android.telecom.CallEventCallback
import android.telecom.CallException
import android.telecom.DisconnectCause
import android.telecom.TelecomManager
import com.android.internal.telecom.ICallControl
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTelecomManager
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Host stand-in (a Robolectric shadow): Robolectric has no Telecom system service, so TelecomManager.addCall (the
 * transactional calls of API 34 that androidx core-telecom reports calls through) throws "Telecom service is not
 * present". Here the service's side is kept in the process, as Telecom keeps it for an app's self-managed calls: a
 * call on a registered account is added and handed back as a [CallControl] whose requests succeed (answer, set
 * active/inactive, disconnect, a change of audio endpoint, of mute or of video state), and the call's events report
 * the shared call audio state - the endpoints (the speaker always; earpiece, wired headset and Bluetooth as
 * AudioManager lists them as communication devices), the current one (headset, else earpiece, else speaker, routed
 * through AudioManager) and the mute, which a new first call turns off - and a requested video state. [setMuted] is a
 * mute made on the system's side (a car, a watch); it reaches every call. The rest of Robolectric's TelecomManager
 * (phone accounts, placed and incoming calls) is kept.
 */
@Implements(TelecomManager::class)
class ShadowTransactionalTelecomManager : ShadowTelecomManager() {

    @Implementation(minSdk = 34)
    protected fun addCall(
        attributes: CallAttributes,
        executor: Executor,
        pendingControl: OutcomeReceiver<CallControl, CallException>,
        handshakes: CallControlCallback,
        events: CallEventCallback,
    ) {
        if (getPhoneAccount(attributes.phoneAccountHandle) == null) {
            executor.execute {
                pendingControl.onError(CallException("phone account not registered", CallException.CODE_ERROR_UNKNOWN))
            }
            return
        }
        val id = UUID.randomUUID().toString()
        if (calls.isEmpty()) {
            muted = false
            current = null
        }
        calls[id] = events to executor
        executor.execute { pendingControl.onResult(CallControl(id, Service)) }
        val endpoints = endpoints()
        val route = current ?: endpoints.firstOrNull { it.endpointType == CallEndpoint.TYPE_WIRED_HEADSET }
            ?: endpoints.firstOrNull { it.endpointType == CallEndpoint.TYPE_EARPIECE } ?: endpoints.first()
        routeTo(route)
        executor.execute {
            events.onAvailableCallEndpointsChanged(endpoints)
            events.onCallEndpointChanged(route)
            events.onMuteStateChanged(muted)
        }
    }

    /** The service's end of the calls' [CallControl]s. */
    private object Service : ICallControl.Stub() {
        override fun setActive(callId: String, callback: ResultReceiver) = done(callId, callback)

        override fun answer(videoState: Int, callId: String, callback: ResultReceiver) = done(callId, callback)

        override fun setInactive(callId: String, callback: ResultReceiver) = done(callId, callback)

        override fun disconnect(callId: String, cause: DisconnectCause, callback: ResultReceiver) {
            done(callId, callback)
            calls.remove(callId)
        }

        override fun startCallStreaming(callId: String, callback: ResultReceiver) {
            // No call streaming app holds the role here.
            fail(callback, CallException.CODE_ERROR_UNKNOWN)
        }

        override fun requestCallEndpointChange(endpoint: CallEndpoint, callback: ResultReceiver) {
            val target = endpoints().firstOrNull { it.endpointType == endpoint.endpointType }
                ?: return fail(callback, CallException.CODE_ERROR_UNKNOWN)
            routeTo(target)
            callback.send(TelecomManager.TELECOM_TRANSACTION_SUCCESS, null)
            each { it.onCallEndpointChanged(target) }
        }

        override fun setMuteState(isMuted: Boolean, callback: ResultReceiver) {
            callback.send(TelecomManager.TELECOM_TRANSACTION_SUCCESS, null)
            setMuted(isMuted)
        }

        override fun sendEvent(callId: String, event: String, extras: Bundle?) {
            // No in-call service is bound here to receive a call's events.
        }

        override fun requestVideoState(videoState: Int, callId: String, callback: ResultReceiver) {
            val call = calls[callId] ?: return fail(callback, CallException.CODE_CALL_IS_NOT_BEING_TRACKED)
            callback.send(TelecomManager.TELECOM_TRANSACTION_SUCCESS, null)
            call.second.execute { call.first.onVideoStateChanged(videoState) }
        }

        private fun done(callId: String, callback: ResultReceiver) {
            if (callId in calls) callback.send(TelecomManager.TELECOM_TRANSACTION_SUCCESS, null)
            else fail(callback, CallException.CODE_CALL_IS_NOT_BEING_TRACKED)
        }

        private fun fail(callback: ResultReceiver, code: Int) {
            callback.send(code, Bundle().apply {
                putParcelable(CallException.TRANSACTION_EXCEPTION_KEY, CallException("transaction failed", code))
            })
        }
    }

    companion object {
        /** The added calls that are not disconnected: their events and the executor they are reported on. */
        private val calls = LinkedHashMap<String, Pair<CallEventCallback, Executor>>()
        private var muted = false
        private var current: CallEndpoint? = null

        /** Mutes or unmutes the calls from the system's side, as Telecom reports it to each call. */
        @JvmStatic
        fun setMuted(isMuted: Boolean) {
            muted = isMuted
            each { it.onMuteStateChanged(isMuted) }
        }

        private fun each(event: (CallEventCallback) -> Unit) {
            calls.values.toList().forEach { (events, executor) -> executor.execute { event(events) } }
        }

        private val types = mapOf(
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE to CallEndpoint.TYPE_EARPIECE,
            AudioDeviceInfo.TYPE_WIRED_HEADSET to CallEndpoint.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES to CallEndpoint.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO to CallEndpoint.TYPE_BLUETOOTH,
        )

        private fun audio() = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)

        /** The endpoints a call can use now, one per type, with a fixed identifier per type. */
        private fun endpoints(): List<CallEndpoint> =
            (audio().availableCommunicationDevices.mapNotNull { types[it.type] } + CallEndpoint.TYPE_SPEAKER).distinct()
                .map { CallEndpoint(CallEndpoint.endpointTypeToString(it), it, ParcelUuid(UUID.nameUUIDFromBytes("endpoint $it".toByteArray()))) }

        /** Routes the calls' audio to [endpoint]: AudioManager's communication device of its type, when it lists one. */
        private fun routeTo(endpoint: CallEndpoint) {
            current = endpoint
            val audio = audio()
            audio.availableCommunicationDevices.firstOrNull { types[it.type] == endpoint.endpointType
                || (endpoint.endpointType == CallEndpoint.TYPE_SPEAKER && it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) }
                ?.let { audio.setCommunicationDevice(it) }
        }
    }
}
