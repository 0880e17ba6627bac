package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.softphone.call.CallFeatureLevel
import cz.dorvezo.softphone.call.CallForwardingType
import cz.dorvezo.softphone.call.NativeCallControlFeaturesService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine reads an account's call control features from the account's
 * settings in [EngineAccounts] (a null id is the default account): `callFeatureLevel` (Basic or Full; Full unless
 * set), `autoAnswer` ("1"/"true") and `callForwarding` (a [CallForwardingType] name; Disabled unless set).
 * These setting names are this stand-in's own; an account without them gets the full, unforwarded defaults.
 */
@Implements(NativeCallControlFeaturesService::class)
class ShadowNativeCallControlFeaturesService {
    companion object {
        private fun setting(accountId: String?, name: String): String? =
            EngineAccounts.xml(accountId ?: Instance.Registration.getDefaultAccountId())?.getChildValue(name)

        @Implementation @JvmStatic
        fun isAutoAnswerEnabled(accountId: String?): Boolean =
            setting(accountId, "autoAnswer").let { it == "1" || it == "true" }

        @Implementation @JvmStatic
        fun getCallForwardingType(accountId: String?): CallForwardingType =
            CallForwardingType.entries.firstOrNull { it.name == setting(accountId, "callForwarding") } ?: CallForwardingType.Disabled

        @Implementation @JvmStatic
        fun isForwardingEnabled(accountId: String?): Boolean = getCallForwardingType(accountId) != CallForwardingType.Disabled

        @Implementation @JvmStatic
        fun getCallFeatureLevel(accountId: String?): CallFeatureLevel =
            CallFeatureLevel.entries.firstOrNull { it.name == setting(accountId, "callFeatureLevel") } ?: CallFeatureLevel.Full
    }
}
