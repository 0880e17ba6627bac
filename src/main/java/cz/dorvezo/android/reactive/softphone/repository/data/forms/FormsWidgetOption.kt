/*
 * Choice carrying a value string and nested entries of any widget type.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetOption : FormsWidget, IterableFormsWidget<FormsWidget> {
	val value: String
}
