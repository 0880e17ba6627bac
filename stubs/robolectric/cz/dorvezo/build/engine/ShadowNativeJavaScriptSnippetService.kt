package cz.dorvezo.build.engine

import cz.dorvezo.softphone.browser.jni.InjectionResult
import cz.dorvezo.softphone.browser.jni.NativeJavaScriptSnippetService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine answers the script to inject into a web tab's page for a URL
 * and tab kind, from the snippets kept in [EngineWebTabs]: the snippet, an injection error when the engine can't
 * prepare it, or null when there is none for the page.
 */
@Implements(NativeJavaScriptSnippetService::class)
class ShadowNativeJavaScriptSnippetService {
    companion object {
        @Implementation @JvmStatic
        fun getJavaScriptForInjection(url: String, tabKind: Int): InjectionResult? {
            val (script, failureTitle) = EngineWebTabs.snippetFor(url, tabKind) ?: return null
            return if (script != null) InjectionResult.InjectionSnippet(script)
            else InjectionResult.InjectionError(failureTitle, "no script for $url")
        }
    }
}
