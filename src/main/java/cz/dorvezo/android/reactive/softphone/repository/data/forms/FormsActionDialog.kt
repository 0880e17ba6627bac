/*
 * Action describing a dialog with a title, a description and two labelled options, each tied to a
 * nested action.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.TranslationRequest

interface FormsActionDialog : FormsAction {
	val title: TranslationRequest
	val description: TranslationRequest

	val option1Label: TranslationRequest
	val onOption1: FormsAction

	val option2Label: TranslationRequest
	val onOption2: FormsAction
}
