package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.Json
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.callback.InviteCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the invitations of Instance.Contacts.Smart. An invitation the app hands over
 * is kept ([invitations]: the addresses and the message) and answered with its request id; the invitation service's
 * answer comes only from a test acting as that service ([answer]: the handler's name and one status per invitee),
 * delivered to the app's callback on the engine's (main) loop.
 */
@Implements(Instance.Contacts.Smart::class)
class ShadowInstanceContactsSmart {
    class Invitation(val uris: List<String>, val message: String, val callback: InviteCallback)

    companion object {
        private val main by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic val invitations = ArrayList<Invitation>()

        @Implementation @JvmStatic
        fun invite(uris: Array<String>, message: String, callback: InviteCallback): String? {
            invitations += Invitation(uris.toList(), message, callback)
            return "invite-" + invitations.size
        }

        /** The invitation service answers the last invitation. */
        fun answer(handlerName: String, statuses: Json.Array) {
            val callback = invitations.last().callback
            main.post { callback.onInviteResponse(handlerName, statuses) }
        }
    }
}
