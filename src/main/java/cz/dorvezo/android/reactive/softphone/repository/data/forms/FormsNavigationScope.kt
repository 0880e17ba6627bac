/*
 * Couples a navigation request with a string-to-string map of parameters.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsNavigationScope {
	val request: FormsNavigationRequest
	val params: Map<String, String>
}
