/*
 * Widget mixin giving an optional title as a TranslationRequest and an optional HTML flag.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.TranslationRequest

interface TitledFormsWidget : FormsWidget {
	val title: TranslationRequest?
	val isTitleHTML: Boolean?
}
