package cz.dorvezo.util

import android.content.Context
import android.provider.Settings

/**
 * The system navigation mode the user chose.
 */
enum class SystemNavigation {
    THREE_BUTTON,
    TWO_BUTTON,
    GESTURE;

    companion object {
        /**
         * Secure setting holding the mode: 0 three buttons, 1 two buttons, 2 gestures.
         */
        private const val NAVIGATION_MODE = "navigation_mode"

        @JvmStatic
        fun current(context: Context): SystemNavigation {
            val mode = runCatching {
                Settings.Secure.getInt(context.contentResolver, NAVIGATION_MODE, 0)
            }.getOrDefault(0)
            return when (mode) {
                2 -> GESTURE
                1 -> TWO_BUTTON
                else -> THREE_BUTTON
            }
        }
    }
}
