package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's do-not-disturb state per account. The app switches an
 * account's DND through Instance.Registration.setDndActive, and a test acting as the engine's own rules with [setDnd];
 * each change is reported to the engine observer as onDndActiveChanged, as the engine reports it.
 */
@Implements(className = "cz.dorvezo.libsoftphone.dnd.NativeDnDService")
class ShadowNativeDnDService {
    companion object {
        private val active = HashSet<String>()

        @Implementation @JvmStatic
        fun isDnDForAccountEnabled(accountId: String): Boolean = synchronized(active) { accountId in active }

        fun setDnd(accountId: String, on: Boolean) {
            val changed = synchronized(active) { if (on) active.add(accountId) else active.remove(accountId) }
            if (changed) Instance.getObserver()?.onDndActiveChanged(accountId, on)
        }
    }
}
