package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.key.IncomingCallsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): an account's incoming-calls mode. The account's own "icm" setting applies,
 * unless it is missing or "auto"; then the app-wide preference of the same name ("icm", Preferences.incomingCallsMode)
 * does. The code doesn't say how the engine resolves "auto", so an "auto" left at both levels stays unresolved (no mode).
 */
@Implements(IncomingCallsMode::class)
class ShadowIncomingCallsMode {
    companion object {
        private const val AUTO = "auto"

        @Implementation @JvmStatic
        fun getEffectiveIncomingCallsMode(accountId: String): String? {
            val own = EngineAccounts.xml(accountId)?.getChildValue("icm")
            val mode = own?.takeIf { it.isNotEmpty() && it != AUTO } ?: Instance.preferences?.incomingCallsMode?.get()
            return mode?.takeIf { it.isNotEmpty() && it != AUTO }
        }
    }
}
