package cz.dorvezo.reset

import cz.dorvezo.ali.JNI
import cz.dorvezo.startup.Embryo
import kotlin.jvm.JvmStatic

/**
 * Entry point for native code to reset or log out the application.
 *
 * - [startResetOrLogoutFlow] is used by native code to initiate reset or logout flow through [Necromancer].
 */
object NativeRestartator {
    @JNI
    @JvmStatic
    fun startResetOrLogoutFlow(resetMode: ResetMode, attended: Boolean) {
        // Native callers always get a restart with UI; only the attended flag varies, and it
        // becomes userAction.
        Embryo.getService(Necromancer::class.java).resetApplication(
            ResetConfig.Builder(resetMode)
                .setUserAction(attended)
                .setRestart(true)
                .setShowUi(true)
                .build()
        )
    }

    /**
     * Implemented in native code and receives the mode to apply.
     */
    @JNI
    @JvmStatic
    external fun resetShared(mode: ResetMode)
}
