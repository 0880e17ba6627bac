package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.CallGroups
import cz.dorvezo.libsoftphone.event.CallObjectId
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Engine stand-in (a Robolectric shadow): the live call the engine holds under a call object id ([EngineCalls]). */
@Implements(CallGroups::class)
class ShadowCallGroups {
    companion object {
        @Implementation @JvmStatic
        fun findCallByObjectId(callObjectId: CallObjectId): CallEvent? =
            EngineCalls.all.firstOrNull { it.objectId == callObjectId }?.event
    }
}
