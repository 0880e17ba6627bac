/*
 * Keyed widget with title, description and icon, plus an Int type and an optional global flag.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsRingtonePicker : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, KeyedWidget {
	val type: Int
	val global: Boolean?
}
