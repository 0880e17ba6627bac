package cz.dorvezo.deeplink

import android.content.Context

import cz.dorvezo.android.routing.LaunchableIntent

/**
 * The [NavigationIntent] wraps a [LaunchableIntent] together with optional launch and fallback actions.
 *
 * @param launchAction The action to be executed by the launcher instead of the [intent].
 * @param intent The [LaunchableIntent] object to be launched.
 * @param fallbackAction The action to be executed if the [intent] cannot be launched.
 */
data class NavigationIntent internal constructor(
    val launchAction: (() -> Unit)?,
    val intent: LaunchableIntent,
    val fallbackAction: (() -> Unit)?,
) {

    /**
     * Launches the [intent]. If [intent] fails to launch, launches the [fallbackAction].
     */
    fun trigger(context: Context) {
        runCatching {
            // When a launch action is set, the intent is not launched at all.
            launchAction?.invoke() ?: intent.launch(context)
        }.onFailure {
            // Runs when either the launch action or the intent launch throws. Exceptions from the
            // fallback itself propagate.
            fallbackAction?.invoke()
        }
    }
}
