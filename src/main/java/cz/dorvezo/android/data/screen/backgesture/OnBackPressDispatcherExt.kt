/*
 * Wraps lambdas into OnBackPressedCallback objects and attaches them to plain or lifecycle-aware
 * dispatchers. Also builds LifecycleAwareOnBackPressDispatcher instances for activities and
 * fragments. The fragment variants take the dispatcher from the hosting screen when the host is an
 * AbstractScreen, and from the activity otherwise.
 */
package cz.dorvezo.android.data.screen.backgesture

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import cz.dorvezo.android.data.screen.AbstractScreen

fun LifecycleAwareOnBackPressDispatcher.addCallback(
    enabled: Boolean = true,
    action: (OnBackPressedCallback) -> Unit
) = addCallback(onBackPressed(enabled, action))

/**
 * There is no lifecycle owner here, so the callback stays registered until it is removed
 * explicitly.
 */
fun OnBackPressedDispatcher.addCallback(
    enabled: Boolean = true,
    action: (OnBackPressedCallback) -> Unit
) = addCallback(onBackPressed(enabled, action))

fun OnBackPressedDispatcher.addCallback(
    lifecycleOwner: LifecycleOwner,
    enabled: Boolean = true,
    action: (OnBackPressedCallback) -> Unit
) = addCallback(lifecycleOwner, onBackPressed(enabled, action))

/**
 * The action receives the callback itself, so it can change isEnabled or call remove() from inside
 * the handler.
 */
fun onBackPressed(
    enabled: Boolean = true,
    action: (OnBackPressedCallback) -> Unit
): OnBackPressedCallback {
    return object : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            action(this)
        }
    }
}


fun OnBackPressedDispatcherOwner.getLifecycleAwareOnBackPressDispatcher(): LifecycleAwareOnBackPressDispatcher {
    return LifecycleAwareOnBackPressDispatcher(this)
}

/**
 * This variant is tied to the fragment's own lifecycle. The view variant below drops its callbacks
 * when the view is destroyed, and it throws if no view exists yet.
 */
fun Fragment.getLifecycleAwareOnBackPressDispatcher(): LifecycleAwareOnBackPressDispatcher {
    return LifecycleAwareOnBackPressDispatcher(
        lifecycleOwner = this,
        onBackPressedDispatcher = getOnBackPressedDispatcherOwner().onBackPressedDispatcher
    )
}

fun Fragment.getViewLifecycleAwareOnBackPressDispatcher(): LifecycleAwareOnBackPressDispatcher {
    return LifecycleAwareOnBackPressDispatcher(
        lifecycleOwner = viewLifecycleOwner,
        onBackPressedDispatcher = getOnBackPressedDispatcherOwner().onBackPressedDispatcher
    )
}

// Prefers the hosting screen, falls back to the activity
fun Fragment.getOnBackPressedDispatcherOwner(): OnBackPressedDispatcherOwner {
    return (requireHost() as? AbstractScreen<*>)
        ?: requireActivity()
}
