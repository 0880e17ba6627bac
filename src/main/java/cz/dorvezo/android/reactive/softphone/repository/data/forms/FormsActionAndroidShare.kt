/*
 * Action with three required string fields and no nested actions.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionAndroidShare : FormsAction {
	val subject: String
	val text: String
	val facebookUrl: String
}
