/*
 * Keyed, titled, described widget holding two required strings, valueOn and valueOff.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetSwitch : FormsWidget, TitledFormsWidget, DescribedFormsWidget, KeyedWidget {
	val valueOn: String
	val valueOff: String
}
