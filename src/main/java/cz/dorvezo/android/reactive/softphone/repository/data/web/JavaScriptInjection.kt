/*
 * Pairs a script string with a callback that receives its string result.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.web

interface JavaScriptInjection {
    val script: String
    val onResult: (String) -> Unit
}
