/*
 * Implements PlaceholderService by converting each Request into a native request and params pair
 * and handing both to the native resolver. The account selection is split across the two objects:
 * an Id fills the request's account id and leaves the XML null, and an Xml does the reverse.
 * replace returns one result, while observeReplace follows the native belt as a Flow.
 */
package cz.dorvezo.placeholder.service

import cz.dorvezo.belts.asFlow
import cz.dorvezo.placeholder.jni.NativePlaceholderService
import cz.dorvezo.placeholder.jni.NativeResolutionParams
import cz.dorvezo.placeholder.jni.NativeResolutionRequest
import cz.dorvezo.placeholder.jni.toNative
import cz.dorvezo.placeholder.service.PlaceholderService.AccountSelection
import cz.dorvezo.placeholder.service.PlaceholderService.Request
import cz.dorvezo.startup.ApplicationServices
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal open class GuiPlaceholderServiceImpl : ApplicationServices.ServiceImpl(), PlaceholderService {
    override fun replace(request: Request): String {
        return NativePlaceholderService.resolve(
            request.toNativeReplacementRequest(),
            request.toNativeReplacementRequestParams()
        )
    }

    override fun observeReplace(request: Request): Flow<String> {
        return NativePlaceholderService.resolveOnBelt(
            request.toNativeReplacementRequest(),
            request.toNativeReplacementRequestParams()
        )
            .asFlow()
            // Fall back to the unresolved placeholder when resolution yields nothing
            .map { it ?: request.placeholder }
    }

    /**
     * The safe cast yields null when the selection is an Xml, so for the two declared variants
     * exactly one of id and XML reaches native code.
     */
    private fun Request.toNativeReplacementRequest(): NativeResolutionRequest {
        return NativeResolutionRequest(
            this.placeholder,
            (accountSelection as? AccountSelection.Id)?.id,
            this.maskSecrets.toNative(),
            this.parameterEncoding.toNative()
        )
    }

    /**
     * Masking and encoding travel in the request built above; this object carries only the account
     * XML and the caller's extra parameters.
     */
    private fun Request.toNativeReplacementRequestParams(): NativeResolutionParams {
        return NativeResolutionParams(
            (accountSelection as? AccountSelection.Xml)?.xml,
            this.additionalParameters
        )
    }
}
