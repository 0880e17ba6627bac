package cz.dorvezo.build.engine

import cz.dorvezo.placeholder.jni.NativeResolutionParams
import cz.dorvezo.placeholder.jni.NativeResolutionRequest
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's placeholder resolution (NativePlaceholderService.resolve). The
 * engine's placeholders and their syntax are not in the code, so this stand-in resolves none: a text comes back as
 * the app handed it (an address without placeholders, such as a provisioned EULA address, stays that address).
 */
@Implements(className = "cz.dorvezo.placeholder.jni.NativePlaceholderService")
internal class ShadowNativePlaceholderService {
    companion object {
        @Implementation @JvmStatic
        fun resolve(request: NativeResolutionRequest, params: NativeResolutionParams): String = request.placeholder
    }
}
