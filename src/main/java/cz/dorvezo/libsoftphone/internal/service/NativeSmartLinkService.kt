/*
 * Bridges Kotlin and native smart-link code in both directions. The external functions let Kotlin
 * ask native code to process or parse a link, and to switch each action kind's callback on or off.
 * The private JNI-called methods hand shared actions back through four nullable function fields.
 * SmartLinkServiceImpl sets those fields. Because this is a singleton, only one set of handlers
 * exists at a time.
 */
package cz.dorvezo.libsoftphone.internal.service

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.data.SmartLink

/**
 * Native part of [SmartLinkService]
 */
internal object NativeSmartLinkService {
    /**
     * SmartLinkServiceImpl's CallbackBinding passes true when the first navigate callback is
     * registered and false after the last is removed.
     */
    @JvmStatic
    @JNI
    external fun enableNavigateActionCallback(register: Boolean)

    @JvmStatic
    @JNI
    external fun enableFunctionActionCallback(register: Boolean)

    @JvmStatic
    @JNI
    external fun enableProvisionActionCallback(register: Boolean)

    @JvmStatic
    @JNI
    external fun enableQuitActionCallback(register: Boolean)

    @JvmStatic
    @JNI
    external fun processSmartLink(link: String): Boolean

    @JvmStatic
    @JNI
    external fun parseSmartLinkAction(link: String): SmartLink.Action


    @JNI
    @JvmStatic
    private fun onSharedTriggeredNavigateAction(action: SmartLink.NavigateAction): Boolean {
        // A null field, either never set or cleared by onServiceStopped, yields false, the same
        // result as no handler consuming the action.
        return navigateActionCallback?.invoke(action) ?: false
    }

    @JNI
    @JvmStatic
    private fun onSharedTriggeredFunctionAction(action: SmartLink.FunctionAction): Boolean {
        return functionActionCallback?.invoke(action) ?: false
    }

    @JNI
    @JvmStatic
    private fun onSharedTriggeredProvisionAction(action: SmartLink.ProvisionAction): Boolean {
        return provisionActionCallback?.invoke(action) ?: false
    }

    @JNI
    @JvmStatic
    private fun onSharedTriggeredQuitAction(action: SmartLink.QuitAction): Boolean {
        return quitActionCallback?.invoke(action) ?: false
    }

    /**
     * Assigned in SmartLinkServiceImpl's init and reset to null in its onServiceStopped, so a
     * newly constructed service overwrites an earlier one's handlers.
     */
    var navigateActionCallback: ((SmartLink.NavigateAction) -> Boolean)? = null
    var functionActionCallback: ((SmartLink.FunctionAction) -> Boolean)? = null
    var provisionActionCallback: ((SmartLink.ProvisionAction) -> Boolean)? = null
    var quitActionCallback: ((SmartLink.QuitAction) -> Boolean)? = null
}
