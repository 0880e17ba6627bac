/*
 * Reports whether night mode is on. An Activity's own configuration is used alone; for other
 * contexts, the UiModeManager setting is tried first and the context's configuration second. Null
 * means no definite yes or no was found.
 */
package cz.dorvezo.ali

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import androidx.core.content.ContextCompat

enum class NightMode {
    Enabled,
    Disabled;

    companion object {
        @JvmStatic
        fun tryDetectCurrent(context: Context): NightMode? {
            // For an Activity, the result is returned as is, even null, without trying the system
            // setting.
            val activity = context as? Activity
            if (activity != null) {
                return detectCurrentInContext(activity)
            }

            val currentInSystem = detectCurrentInSystem(context)
            if (currentInSystem != null) {
                return currentInSystem
            }

            return detectCurrentInContext(context)
        }

        private fun detectCurrentInContext(context: Context): NightMode? {
            // The mask keeps only the night bits, so UI_MODE_NIGHT_UNDEFINED yields null.
            return when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> Enabled
                Configuration.UI_MODE_NIGHT_NO -> Disabled
                else -> null
            }
        }

        private fun detectCurrentInSystem(context: Context): NightMode? {
            val manager = ContextCompat.getSystemService(context, UiModeManager::class.java)
                ?: return null

            // Auto or custom modes give null, so the caller falls back to the configuration.
            return when (manager.nightMode) {
                UiModeManager.MODE_NIGHT_NO -> Disabled
                UiModeManager.MODE_NIGHT_YES -> Enabled
                else -> null
            }
        }
    }
}
