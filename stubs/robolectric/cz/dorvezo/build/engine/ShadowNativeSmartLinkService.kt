package cz.dorvezo.build.engine

import android.net.Uri
import cz.dorvezo.libsoftphone.data.SmartLink
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's smart-link parser and dispatcher. It reads only the form the
 * app's code tells: a link `app:///<path>` (DeeplinkServiceImpl normalizes links to it), where `settings` or
 * `settings/<form>` navigates to the settings form (an empty form path is the app's own "settings" default). Other
 * paths are not parsed (null). Processing a link hands its action to the app's callback of that kind, as the engine
 * does through NativeSmartLinkService's onSharedTriggered* entry points, but only while the app has that callback
 * enabled; the result is the callback's answer (false when disabled or not parsed).
 */
@Implements(className = "cz.dorvezo.libsoftphone.internal.service.NativeSmartLinkService")
class ShadowNativeSmartLinkService {
    companion object {
        private val enabled = mutableSetOf<String>()

        @Implementation @JvmStatic
        fun enableNavigateActionCallback(register: Boolean) = enable("Navigate", register)

        @Implementation @JvmStatic
        fun enableFunctionActionCallback(register: Boolean) = enable("Function", register)

        @Implementation @JvmStatic
        fun enableProvisionActionCallback(register: Boolean) = enable("Provision", register)

        @Implementation @JvmStatic
        fun enableQuitActionCallback(register: Boolean) = enable("Quit", register)

        private fun enable(kind: String, register: Boolean) {
            synchronized(enabled) { if (register) enabled.add(kind) else enabled.remove(kind) }
        }

        @Implementation @JvmStatic
        fun parseSmartLinkAction(link: String): SmartLink.Action? {
            val uri = Uri.parse(link)
            if (uri.scheme != "app" || !uri.authority.isNullOrEmpty()) return null
            val segments = uri.pathSegments
            return when (segments.firstOrNull()) {
                "settings" -> SmartLink.NavigateAction(
                    SmartLink.NavigateAction.SettingsNavigation(segments.drop(1).joinToString("/"))
                )
                else -> null
            }
        }

        @Implementation @JvmStatic
        fun processSmartLink(link: String): Boolean {
            val action = parseSmartLinkAction(link) ?: return false
            val kind = action.javaClass.simpleName.removeSuffix("Action")
            if (synchronized(enabled) { kind !in enabled }) return false
            val native = Class.forName(
                "cz.dorvezo.libsoftphone.internal.service.NativeSmartLinkService", true, action.javaClass.classLoader
            )
            return native.getDeclaredMethod("onSharedTriggered${kind}Action", action.javaClass)
                .apply { isAccessible = true }.invoke(null, action) as Boolean
        }
    }
}
