/*
 * Passes tracking requests from Kotlin to native code. Submit, testing and exception requests go
 * onto an unbounded channel, and one coroutine drains it in arrival order, so callers never
 * suspend. Once startup is ready, incoming-call and screen-view tracking follow the
 * diagnostic-data preference. Two custom keys are then written to the native layer. Preference
 * listeners are registered through disposeWhenStopped.
 */
package cz.dorvezo.softphone.tracking

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.libsoftphone.internal.service.device.DeviceCharacteristicsService
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.libsoftphone.tracking.TrackingType
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.startup.Embryo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

open class SoftphoneTrackingImpl(jni: Jni) : ServiceImpl<SDKServices.Service>(), TrackingService {
    /**
     * Unlimited capacity lets trySend in the submit methods enqueue without suspending, so they
     * can be called from ordinary non-coroutine code.
     */
    private val _events = Channel<PreparedEvent>(Channel.UNLIMITED)

    /**
     * Each variant captures a request's arguments at call time; Submit holds the result of
     * data.toMap() rather than the Data object itself.
     */
    private sealed interface PreparedEvent {
        data class Exception(val throwable: Throwable) : PreparedEvent

        data class Submit(
            val type: TrackingType,
            val title: String,
            val data: Map<String, String>
        ) : PreparedEvent

        data class TestingEvent(
            val data: Map<String, String>
        ) : PreparedEvent
    }

    init {
        // Queued events are handed to the native layer one by one, in order of arrival.
        CoroutineScope(jni.coroutineContext + Job()).launch {
            // The for loop suspends while the channel is empty and ends only when the channel is
            // closed.
            for (event in _events) {
                when (event) {
                    is PreparedEvent.Exception -> recordException(event.throwable)
                    is PreparedEvent.Submit -> submit(event.type, event.title, event.data)
                    is PreparedEvent.TestingEvent -> raiseTestingEvent()
                }
            }
        }
    }

    override fun acquireDependencies(resolver: ServiceResolver<SDKServices.Service>) {
        // Deferred until startup reports ready, because it reads preferences and Embryo services.
        Embryo.startupHandler.lifecycle.whenReady {
            val collectDiagnosticData = GuiSoftphonePreferences.instance().collectDiagnosticData

            // Each tracker first takes the preference's current value, then follows later changes
            // through the listener below.
            val incomingCallTracking = with(SoftphoneTrackingContract) { incomingCallIU(baseContext) }.apply {
                enable(collectDiagnosticData.get())
            }

            val screenViewTracking = with(SoftphoneTrackingContract) { screenView() }.apply {
                enable(collectDiagnosticData.get())
            }

            disposeWhenStopped(
                Embryo.getService(PreferenceKeyService::class.java).onKeyChanged(collectDiagnosticData) {
                    // it!! throws if the listener ever receives null.
                    incomingCallTracking.enable(it!!)
                    screenViewTracking.enable(it)
                }
            )

            initFirebaseCustomKeys()
        }
    }

    override fun createEvent(title: String?): TrackingService.Event {
        return SoftphoneTrackingEvent(title, this)
    }
    override fun createEvent(clazz: Class<*>): TrackingService.Event {
        // The title is the simple class name, so an event created for String is titled "String";
        // the holder overload uses the object's runtime class.
        return createEvent(title = clazz.simpleName)
    }
    override fun createEvent(holder: Any): TrackingService.Event {
        return createEvent(holder.javaClass)
    }

    override fun submitData(data: TrackingService.Data) {
        _events.trySend(PreparedEvent.Submit(data.type, data.title, data.toMap()))
    }
    override fun submitTestingEvent() {
        _events.trySend(PreparedEvent.TestingEvent(emptyMap()))
    }
    override fun submitException(throwable: Throwable) {
        _events.trySend(PreparedEvent.Exception(throwable))
    }

    @JNI
    private external fun submit(type: TrackingType, title: String, data: Map<String, String>)
    @JNI
    private external fun raiseTestingEvent()
    @JNI
    private external fun recordException(throwable: Throwable)

    /**
     * Answered synchronously by native code, not through the event queue.
     */
    override fun isFirebaseTrackingEnabled(): Boolean = isFirebaseEnabled()

    @JNI
    private external fun isFirebaseEnabled(): Boolean

    protected open fun initFirebaseCustomKeys() {
        val incomingCallsMode = GuiSoftphonePreferences.instance().incomingCallsMode

        // The listener is registered before the initial write, so changes made from then on are
        // forwarded. The !! throws if the preference is null.
        disposeWhenStopped(
            Embryo.getService(PreferenceKeyService::class.java).onKeyChanged(incomingCallsMode!!) {
                setFirebaseCustomKey(INCOMING_CALLS_MODE_KEY, it.toString())
            }
        )

        setFirebaseCustomKey(INCOMING_CALLS_MODE_KEY, incomingCallsMode.get().toString())

        // The tablet flag is written once, as "true" or "false", and is not updated afterwards.
        setFirebaseCustomKey(IS_LIKELY_TABLET_KEY,
            SDKServices.get(DeviceCharacteristicsService::class.java).isLikelyTablet().toString())
    }

    private companion object {
        @Deprecated("")
        const val INCOMING_CALLS_MODE_KEY = "incoming_calls_mode"

        @Deprecated("")
        const val IS_LIKELY_TABLET_KEY = "is_likely_tablet"
    }

    /**
     * Protected so that subclasses overriding initFirebaseCustomKeys can add their own keys
     * through the native setter.
     */
    protected fun setFirebaseCustomKey(key: String, value: String) {
        setCustomKey(key, value)
    }

    @JNI
    private external fun setCustomKey(key: String, value: String)
}
