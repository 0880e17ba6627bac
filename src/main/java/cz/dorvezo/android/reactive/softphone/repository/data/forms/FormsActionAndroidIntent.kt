/*
 * Action holding two required strings, action and data, and nothing else.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionAndroidIntent : FormsAction {
	val action: String
	val data: String
}
