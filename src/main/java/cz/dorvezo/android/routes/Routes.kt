package cz.dorvezo.android.routes

import android.content.ComponentName
import android.content.Context

/**
 * Marker interface for destinations that are used as navigation routes.
 * Every route declares the [AndroidTask] it opens in, [ApplicationTask.Main] by default.
 */
interface Routes {
    /**
     * This is a getter with no backing field, so it is never serialized with a route, and routes
     * that don't override it always open in ApplicationTask.Main.
     */
    val task: AndroidTask
        get() = ApplicationTask.Main
}

/** The launcher activity of the host application. */
internal fun Context.hostActivity(): ComponentName =
    packageManager.getLaunchIntentForPackage(packageName)?.component
        ?: error("No launcher activity found for $packageName")

/**
 * Returns a readable name for this [AndroidTask].
 * For [ApplicationTask] this is the enum name; for [DeeplinkTask] it's its data as a string.
 */
val AndroidTask.name: String
    get() = when (this) {
        is ApplicationTask -> name
        is DeeplinkTask -> data.toString()
    }
