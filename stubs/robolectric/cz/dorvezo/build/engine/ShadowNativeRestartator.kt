package cz.dorvezo.build.engine

import cz.dorvezo.reset.NativeRestartator
import cz.dorvezo.reset.ResetMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's side of a reset or logout. The engine applies the mode to its
 * shared data; here the applied modes are kept in order, so what the app asked the engine to do can be read back.
 */
@Implements(NativeRestartator::class)
class ShadowNativeRestartator {
    companion object {
        private val applied = mutableListOf<ResetMode>()

        /** The reset modes the engine has applied, oldest first. */
        val appliedModes: List<ResetMode> get() = synchronized(applied) { applied.toList() }

        @Implementation @JvmStatic
        fun resetShared(mode: ResetMode) {
            synchronized(applied) { applied.add(mode) }
        }
    }
}
