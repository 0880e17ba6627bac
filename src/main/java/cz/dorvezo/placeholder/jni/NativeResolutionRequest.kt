package cz.dorvezo.placeholder.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.account.AccountId

/**
 * Getter names are pinned with JvmName for native lookup.
 */
internal data class NativeResolutionRequest @JNI constructor(
    @get:JNI @get:JvmName("get_placeholder") val placeholder: String,
    @get:JNI @get:JvmName("get_accountId") val accountId: AccountId?,
    @get:JNI @get:JvmName("get_maskSecrets") val maskSecrets: MaskSecrets,
    @get:JNI @get:JvmName("get_parameterEncoding") val parameterEncoding: ParameterEncoding
) {

    /**
     * Mirrors PlaceholderService.MaskSecrets one to one; see toNative.
     */
    @JNI
    enum class MaskSecrets {
        All,
        None,
        DecideAfterReplacement
    }

    /**
     * Mirrors PlaceholderService.ParameterEncoding one to one.
     */
    @JNI
    enum class ParameterEncoding {
        None,
        UrlEncode,
        Xml,
        Json
    }
}
