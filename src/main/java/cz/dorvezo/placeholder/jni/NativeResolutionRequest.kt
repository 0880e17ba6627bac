/*
 * Describes one placeholder to resolve in native code: the placeholder text, an optional account,
 * how secrets are masked and how parameters are encoded. Extension functions map the
 * PlaceholderService enums onto these JNI-marked copies, which keeps the public API separate from
 * what native code sees.
 */
package cz.dorvezo.placeholder.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.account.AccountId
import cz.dorvezo.placeholder.service.PlaceholderService

internal data class NativeResolutionRequest @JNI constructor(
    @get:JNI @get:JvmName("get_placeholder") val placeholder: String,
    @get:JNI @get:JvmName("get_accountId") val accountId: AccountId?,
    @get:JNI @get:JvmName("get_maskSecrets") val maskSecrets: MaskSecrets,
    @get:JNI @get:JvmName("get_parameterEncoding") val parameterEncoding: ParameterEncoding
) {

    /**
     * The names match PlaceholderService.MaskSecrets one for one, and toNative maps each constant
     * to its namesake.
     */
    @JNI
    enum class MaskSecrets {
        All,
        None,
        DecideAfterReplacement
    }

    /**
     * Mirrors PlaceholderService.ParameterEncoding, and toNative below maps each constant to its
     * namesake.
     */
    @JNI
    enum class ParameterEncoding {
        None,
        UrlEncode,
        Xml,
        Json
    }
}

/**
 * The when has no else branch, so adding a constant to the service enum fails compilation here
 * until it is mapped.
 */
internal fun PlaceholderService.MaskSecrets.toNative(): NativeResolutionRequest.MaskSecrets =
    when (this) {
        PlaceholderService.MaskSecrets.All -> NativeResolutionRequest.MaskSecrets.All
        PlaceholderService.MaskSecrets.None -> NativeResolutionRequest.MaskSecrets.None
        PlaceholderService.MaskSecrets.DecideAfterReplacement -> NativeResolutionRequest.MaskSecrets.DecideAfterReplacement
    }

/**
 * As with MaskSecrets, a new encoding must be added to both enums and mapped here.
 */
internal fun PlaceholderService.ParameterEncoding.toNative(): NativeResolutionRequest.ParameterEncoding =
    when (this) {
        PlaceholderService.ParameterEncoding.None -> NativeResolutionRequest.ParameterEncoding.None
        PlaceholderService.ParameterEncoding.UrlEncode -> NativeResolutionRequest.ParameterEncoding.UrlEncode
        PlaceholderService.ParameterEncoding.Xml -> NativeResolutionRequest.ParameterEncoding.Xml
        PlaceholderService.ParameterEncoding.Json -> NativeResolutionRequest.ParameterEncoding.Json
    }
