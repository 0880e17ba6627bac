/*
 * Declares two native resolution entry points that take the same request and parameter objects.
 * resolve returns the resulting string directly, while resolveOnBelt returns it wrapped in
 * BeltJNI.
 */
package cz.dorvezo.placeholder.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.belts.BeltJNI

import kotlin.jvm.JvmStatic

internal object NativePlaceholderService {

    @JNI
    @JvmStatic
    external fun resolve(request: NativeResolutionRequest, params: NativeResolutionParams): String

    @JNI
    @JvmStatic
    external fun resolveOnBelt(
        request: NativeResolutionRequest,
        params: NativeResolutionParams
    ): BeltJNI<String>
}
