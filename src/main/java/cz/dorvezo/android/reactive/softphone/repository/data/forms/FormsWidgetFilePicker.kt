/*
 * Keyed widget with title, description and icon plus a required mimeType string.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetFilePicker : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, KeyedWidget {
	val mimeType: String
}
