package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.softphone.message.MessageUtil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's view of its messaging service ([EngineAccounts]) - an enabled
 * account the registrar answered with Registered is ready for messaging, and the messages it sends (the event store's
 * [EngineEvents]) carry attachments as well as text, so media messaging is on while some account is ready; so are the messaging tab and the messaging alias.
 */
@Implements(MessageUtil::class)
class ShadowMessageUtil {
    companion object {
        @Implementation @JvmStatic fun getAccountIdsReadyForMessaging(): Array<String> =
            EngineAccounts.ids().filter { EngineAccounts.isEnabled(it) && EngineAccounts.state(it) == RegistrationState.Registered }.toTypedArray()

        @Implementation @JvmStatic fun isMediaMessagingSupported(): Boolean = getAccountIdsReadyForMessaging().isNotEmpty()

        @Implementation @JvmStatic fun shouldShowSmsTab(): Boolean = getAccountIdsReadyForMessaging().isNotEmpty()

        @Implementation @JvmStatic fun isMessagingAliasSupported(): Boolean = getAccountIdsReadyForMessaging().isNotEmpty()
    }
}
