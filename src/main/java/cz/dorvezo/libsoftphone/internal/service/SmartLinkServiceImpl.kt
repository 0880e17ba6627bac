/*
 * Implements SmartLinkService by keeping one CallbackBinding per action kind and wiring each
 * binding's invokeCallbacks into the matching NativeSmartLinkService field when it is constructed.
 * Native code calls those fields, so a shared action reaches foreground callbacks first, then
 * background ones. The returned Boolean says whether any of them consumed the action. Each binding
 * flips the matching native enable flag when its first callback is added or its last one removed.
 * Link processing and parsing go straight to native code, while encoding and decoding use
 * kotlinx.serialization JSON.
 */
package cz.dorvezo.libsoftphone.internal.service

import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.libsoftphone.support.SDKServices
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class SmartLinkServiceImpl: ServiceImpl<SDKServices.Service>(), SmartLinkService {
    /**
     * The lambda gets true on the first registration of either handler type and false once both
     * lists are empty again. Native delivery for this kind is therefore requested only while
     * something listens.
     */
    private val navigateActionCallbacks = CallbackBinding<SmartLink.NavigateAction> { register ->
        NativeSmartLinkService.enableNavigateActionCallback(register)
    }
    private val functionActionCallbacks = CallbackBinding<SmartLink.FunctionAction> { register ->
        NativeSmartLinkService.enableFunctionActionCallback(register)
    }
    private val provisionActionCallbacks = CallbackBinding<SmartLink.ProvisionAction> { register ->
        NativeSmartLinkService.enableProvisionActionCallback(register)
    }
    private val quitActionCallbacks = CallbackBinding<SmartLink.QuitAction> { register ->
        NativeSmartLinkService.enableQuitActionCallback(register)
    }

    /**
     * Bound method references keep these bindings reachable from the singleton native object until
     * onServiceStopped clears the fields.
     */
    init {
        NativeSmartLinkService.navigateActionCallback = navigateActionCallbacks::invokeCallbacks
        NativeSmartLinkService.functionActionCallback = functionActionCallbacks::invokeCallbacks
        NativeSmartLinkService.provisionActionCallback = provisionActionCallbacks::invokeCallbacks
        NativeSmartLinkService.quitActionCallback = quitActionCallbacks::invokeCallbacks
    }

    override fun processSmartLink(link: String): Boolean {
        return NativeSmartLinkService.processSmartLink(link)
    }

    override fun parseSmartLinkAction(link: String): SmartLink.Action {
        return NativeSmartLinkService.parseSmartLinkAction(link)
    }

    override fun onNavigateAction(type: SmartLinkService.HandlerType, callback: (SmartLink.NavigateAction) -> SmartLinkService.DidHandleAction): Disposable {
        return navigateActionCallbacks.registerCallback(type, callback)
    }

    override fun onFunctionAction(type: SmartLinkService.HandlerType, callback: (SmartLink.FunctionAction) -> SmartLinkService.DidHandleAction): Disposable {
        return functionActionCallbacks.registerCallback(type, callback)
    }

    override fun onProvisionAction(type: SmartLinkService.HandlerType, callback: (SmartLink.ProvisionAction) -> SmartLinkService.DidHandleAction): Disposable {
        return provisionActionCallbacks.registerCallback(type, callback)
    }

    override fun onQuitAction(type: SmartLinkService.HandlerType, callback: (SmartLink.QuitAction) -> SmartLinkService.DidHandleAction): Disposable {
        return quitActionCallbacks.registerCallback(type, callback)
    }

    /**
     * Uses the default Json configuration. decodeSmartLinkAction reads the same format back.
     */
    override fun encodeSmartLinkAction(action: SmartLink.Action): String {
        return Json.encodeToString(action)
    }

    override fun decodeSmartLinkAction(encodedAction: String): SmartLink.Action? {
        // Any exception from parsing, such as malformed JSON, becomes null instead of propagating
        // to the caller.
        return try {
            Json.decodeFromString<SmartLink.Action>(encodedAction)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Switches off native delivery for all four action kinds, whatever is registered, then nulls
     * the fields. Any later native call into NativeSmartLinkService then returns false.
     */
    override fun onServiceStopped() {
        NativeSmartLinkService.enableNavigateActionCallback(false)
        NativeSmartLinkService.enableFunctionActionCallback(false)
        NativeSmartLinkService.enableProvisionActionCallback(false)
        NativeSmartLinkService.enableQuitActionCallback(false)
        NativeSmartLinkService.navigateActionCallback = null
        NativeSmartLinkService.functionActionCallback = null
        NativeSmartLinkService.provisionActionCallback = null
        NativeSmartLinkService.quitActionCallback = null
    }

    /**
     * Resolves nothing, since this service relies only on NativeSmartLinkService and Json.
     */
    override fun acquireDependencies(resolver: ServiceResolver<SDKServices.Service>) { }
}
