package cz.dorvezo.libsoftphone.internal.service

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService.DidHandleAction
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService.HandlerType

/**
 * This stores the callbacks for one event (like, `onSharedTriggeredNavigateAction`)
 *
 * Usage:
 *
 * ```
 * val callbacks = CallbackBinding<TypeOfSmartLink> { register ->
 *     if (register) {
 *         // this is called the first time a callback is registered
 *         TODO()
 *     } else {
 *         // this is called after the last callback is removed
 *         TODO()
 *     }
 * }
 *
 * fun register(type: HandlerType, callback: ...) = callbacks.registerCallback(type, callback)
 *
 * fun handleUserAction(smartLink: ...) {
 *     callbacks.invokeCallbacks(smartLink)
 * }
 * ```
 */
internal class CallbackBinding<T>(private val registerNativeCallback: (Boolean) -> Unit) {
    /**
     * True while the native callback is enabled. It flips only on the first registration and after
     * the last removal, so native enable and disable calls alternate.
     */
    private var anyRegistered = false
    private val foregroundCallbacks = mutableListOf<(T) -> DidHandleAction>()
    private val backgroundCallbacks = mutableListOf<(T) -> DidHandleAction>()

    /**
     * Returns [Boolean] indicating if any invoked callback returned [DidHandleAction.Yes].
     */
    fun invokeCallbacks(value: T): Boolean {
        // Make defensive copies, just in case
        val foregroundCallbacks = this.foregroundCallbacks.toList()
        // With the copies, a callback can dispose itself or register another during this pass
        // without changing who is called now.
        val backgroundCallbacks = this.backgroundCallbacks.toList()

        var didHandle = false
        // Every foreground callback runs, even after one returns Yes. Background callbacks run
        // only if none of them did.
        foregroundCallbacks.forEach { callback ->
            if (callback(value) == DidHandleAction.Yes) {
                didHandle = true
            }
        }
        if (!didHandle) {
            backgroundCallbacks.forEach { callback ->
                if (callback(value) == DidHandleAction.Yes) {
                    didHandle = true
                }
            }
        }

        return didHandle
    }

    private fun selectCallbacks(handlerType: HandlerType): MutableList<(T) -> DidHandleAction> {
        return when (handlerType) {
            HandlerType.Foreground -> foregroundCallbacks
            HandlerType.Background -> backgroundCallbacks
        }
    }

    /**
     * Registers a callback that will be called by [invokeCallbacks].
     */
    fun registerCallback(handlerType: HandlerType, callback: (T) -> DidHandleAction): Disposable {
        // The same lambda can be added twice; each returned Disposable then removes one instance.
        selectCallbacks(handlerType).add(callback)
        if (!anyRegistered) {
            anyRegistered = true
            registerNativeCallback(true)
        }

        // If this is disposed twice, the anyRegistered check stops a second disable call.
        return Disposable.fromRunnable {
            selectCallbacks(handlerType).remove(callback)
            if (foregroundCallbacks.isEmpty() &&
                backgroundCallbacks.isEmpty() &&
                anyRegistered)
            {
                anyRegistered = false
                registerNativeCallback(false)
            }
        }
    }
}
