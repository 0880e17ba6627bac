/*
 * Keyed input widget with title and description, an optional placeholder and a required
 * FormsItemInputType.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.TranslationRequest

interface FormsWidgetInput : FormsWidget, TitledFormsWidget, DescribedFormsWidget, KeyedWidget {
	val placeholder: TranslationRequest?
	val type: FormsItemInputType
}
