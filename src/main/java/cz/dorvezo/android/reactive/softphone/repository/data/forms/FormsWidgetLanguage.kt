/*
 * Keyed widget with title, description and icon plus an optional hasDefaultOption flag.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetLanguage : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, KeyedWidget {
	val hasDefaultOption: Boolean?
}
