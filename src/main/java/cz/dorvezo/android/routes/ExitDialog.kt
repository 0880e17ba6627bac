/*
 * Singleton serializable route whose task getter always returns ApplicationTask.Exit.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
object ExitDialog : Routes {
    override val task: AndroidTask
        get() = ApplicationTask.Exit
}
