/*
 * Resolves placeholder strings for the Init-level service through the native placeholder resolver,
 * with no account, no secret masking, no parameter encoding and no extra parameters. replace
 * returns the resolved string from a single call, while observeReplace turns the native belt into
 * a Flow of updates.
 */
package cz.dorvezo.placeholder.service

import cz.dorvezo.belts.asFlow
import cz.dorvezo.placeholder.jni.NativePlaceholderService
import cz.dorvezo.placeholder.jni.NativeResolutionParams
import cz.dorvezo.placeholder.jni.NativeResolutionRequest
import cz.dorvezo.startup.ApplicationServices
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class CloudphoneInitialPlaceholderServiveImpl :
    InitialPlaceholderService,
    ApplicationServices.ServiceImpl() {

    override fun replace(placeholder: String): String {
        // Null is passed for both the account id and the account XML, so neither account form is
        // supplied, unlike PlaceholderService.Request, which defaults to AccountId.Default().
        return NativePlaceholderService.resolve(
            NativeResolutionRequest(
                placeholder,
                null,
                NativeResolutionRequest.MaskSecrets.None,
                NativeResolutionRequest.ParameterEncoding.None
            ),
            NativeResolutionParams(
                null,
                hashMapOf()
            )
        )
    }

    /**
     * The request here matches the one in replace, so any change to one should be made in both to
     * keep single and observed results alike.
     */
    override fun observeReplace(placeholder: String): Flow<String> {
        return NativePlaceholderService.resolveOnBelt(
            NativeResolutionRequest(
                placeholder,
                null,
                NativeResolutionRequest.MaskSecrets.None,
                NativeResolutionRequest.ParameterEncoding.None
            ),
            NativeResolutionParams(
                null,
                hashMapOf()
            )
        )
            .asFlow()
            // Fall back to the unresolved placeholder when resolution yields nothing
            .map { it ?: placeholder }
    }
}
