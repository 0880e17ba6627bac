// Engine stand-in (a Robolectric shadow): the engine's push side. The app hands it the push registration id, which
// the engine keeps for the accounts' registrations, and the pushes it receives, which the engine takes in the order
// they came (with whether they were sent at high priority); a test reads both back.
package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.Instance
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Instance.Notifications.Push::class)
class ShadowInstancePush {
    class Received(val data: Xml, val prioritized: Boolean)

    companion object {
        /** The registration id the app last reported (null until it reports one). */
        @Volatile var registrationId: String? = null
            private set
        private val received = ArrayList<Received>()

        /** The pushes the engine was handed, oldest first. */
        @Synchronized fun received(): List<Received> = received.toList()

        @Implementation @JvmStatic @Synchronized
        fun handle(pushMessage: Xml, prioritized: Boolean) {
            received += Received(pushMessage, prioritized)
        }

        @Implementation @JvmStatic
        fun setRegistrationId(id: String?) {
            registrationId = id
        }
    }
}
