/*
 * Action whose only field is one required string, href.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionAndroidIntentURI : FormsAction {
	val href: String
}
