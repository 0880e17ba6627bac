package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.Event
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): what the engine tells of an event's account - its title (else its user
 * name) from the engine's accounts ([EngineAccounts]), and that title as a hint only while more accounts are enabled.
 */
@Implements(Event::class)
open class ShadowEvent {
    @RealObject private lateinit var event: Event

    @Implementation fun getAccountName(): String? {
        val xml = EngineAccounts.xml(event.accountId) ?: return null
        return xml.getChildValue("title")?.takeIf { it.isNotEmpty() } ?: xml.getChildValue("username")?.takeIf { it.isNotEmpty() }
    }

    @Implementation fun getAccountHint(): String =
        if (EngineAccounts.ids().count { EngineAccounts.isEnabled(it) } > 1) getAccountName().orEmpty() else ""
}
