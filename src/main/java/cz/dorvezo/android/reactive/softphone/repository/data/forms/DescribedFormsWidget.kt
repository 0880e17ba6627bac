/*
 * Widget mixin giving an optional description as a TranslationRequest and an optional HTML flag.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.TranslationRequest

interface DescribedFormsWidget : FormsWidget {
	val description: TranslationRequest?
	val isDescriptionHTML: Boolean?
}
