// Engine stand-in (a Robolectric shadow): the engine's tracking (analytics and crash reports). The events the app
// submits, the exceptions it records and the custom keys it sets are kept in the order they came; a test reads them.
package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.tracking.TrackingType
import cz.dorvezo.softphone.tracking.SoftphoneTrackingImpl
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SoftphoneTrackingImpl::class)
class ShadowSoftphoneTrackingImpl {
    class Submitted(val type: TrackingType, val title: String, val data: Map<String, String>)

    @Implementation
    protected fun submit(type: TrackingType, title: String, data: Map<String, String>) = synchronized(Companion) {
        submitted += Submitted(type, title, HashMap(data))
    }

    @Implementation
    protected fun recordException(throwable: Throwable) = synchronized(Companion) {
        exceptions += throwable
    }

    @Implementation
    protected fun setCustomKey(key: String, value: String) = synchronized(Companion) {
        customKeys[key] = value
    }

    companion object {
        private val submitted = ArrayList<Submitted>()
        private val exceptions = ArrayList<Throwable>()
        private val customKeys = HashMap<String, String>()

        fun submitted(): List<Submitted> = synchronized(this) { submitted.toList() }
        fun exceptions(): List<Throwable> = synchronized(this) { exceptions.toList() }
        fun customKeys(): Map<String, String> = synchronized(this) { HashMap(customKeys) }
    }
}
