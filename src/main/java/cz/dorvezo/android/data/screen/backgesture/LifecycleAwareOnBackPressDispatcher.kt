/*
 * Pairs an OnBackPressedDispatcher with one lifecycle owner, whose Lifecycle it exposes by
 * delegation, so every callback added here is registered against that owner's lifecycle.
 */
package cz.dorvezo.android.data.screen.backgesture

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.lifecycle.LifecycleOwner

class LifecycleAwareOnBackPressDispatcher internal constructor(
    lifecycleOwner: LifecycleOwner,
    private val onBackPressedDispatcher: OnBackPressedDispatcher
) : LifecycleOwner by lifecycleOwner {

    internal constructor(
        onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner
    ) : this(
        lifecycleOwner = onBackPressedDispatcherOwner,
        onBackPressedDispatcher = onBackPressedDispatcherOwner.onBackPressedDispatcher
    )

    fun addCallback(callback: OnBackPressedCallback) {
        // Under the androidx dispatcher, the callback is active only while this lifecycle is
        // started and is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(this, callback)
    }
}
