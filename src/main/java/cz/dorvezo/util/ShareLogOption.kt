package cz.dorvezo.util

import android.content.Context
import android.net.Uri
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.android.routing.LaunchableLabeledIntent

/**
 * Sealed, so every subclass, such as SaveLog, must live in this package and module.
 */
sealed class ShareLogOption {

    abstract val context: Context

    /**
     * It returns the Intent to share log.
     */
    abstract fun getIntent(uri: Uri): LaunchableIntent

    /**
     * Returns LabeledIntent.
     */
    abstract fun getLabeledIntent(uri: Uri): LaunchableLabeledIntent
}
