/*
 * Navigation request identified solely by a target route string.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsNavigationRequest {
	val targetRoute: String
}
