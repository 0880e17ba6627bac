package cz.dorvezo.ext

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.android.data.screen.routing.NavigationResultCaller
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner

/**
 * Returns this [Context] locally unwrapped within [ContextWrapper]s
 * or themselves as [NavigationResultCaller] if possible or null.
 * Note that the result is also null if the owner's lifecycle
 * is already at least [Lifecycle.State.STARTED].
 */
fun Context.asNavigationResultCaller(): NavigationResultCaller? {
    var context = this
    // The receiver is checked first; each ContextWrapper is replaced by its baseContext until one
    // matches.
    while (context !is NavigationResultCaller) {
        // Unwrap until topmost context represents the NavigationResultCaller.
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
    // A started owner yields null, so only callers still below STARTED are returned.
    if (context is LifecycleOwner &&
        context.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    ) {
        return null
    }
    return context as NavigationResultCaller
}

/**
 * Returns this [Context] locally unwrapped within [ContextWrapper]s
 * or themselves as [PermissionRequestLauncherOwner] if possible or null.
 */
fun Context.asPermissionRequestLauncherOwner(): PermissionRequestLauncherOwner? {
    var context = this
    // A context that is neither a match nor a ContextWrapper ends the search with null.
    while (context !is PermissionRequestLauncherOwner) {
        // Unwrap until topmost context represents the owner.
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
    return context as PermissionRequestLauncherOwner
}
