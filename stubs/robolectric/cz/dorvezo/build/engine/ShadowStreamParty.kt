package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.StreamParty
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): which source identifies a party best - the preferred source when the party
 * has it, else its contact ("contacts"), else its quick dial record ("qd"); an empty name when it has neither.
 */
@Implements(StreamParty::class)
class ShadowStreamParty {
    @RealObject private lateinit var party: StreamParty

    @Implementation
    fun resolveContactPriority(preferredSource: String?): String {
        val sources = listOfNotNull(
            "contacts".takeIf { party.contactId != null },
            "qd".takeIf { party.quickDialRecordId != null },
        )
        return preferredSource?.takeIf { it in sources } ?: sources.firstOrNull() ?: ""
    }
}
