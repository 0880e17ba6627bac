/*
 * Describes the outcome of a JavaScript injection request: either an error with a title and
 * optional description, or a snippet.
 */
package cz.dorvezo.softphone.browser.jni

import cz.dorvezo.ali.JNI

@JNI
sealed interface InjectionResult {

    data class InjectionError @JNI constructor(
        val title: String,
        val description: String?,
    ) : InjectionResult

    data class InjectionSnippet @JNI constructor(
        val snippet: String,
    ) : InjectionResult
}
