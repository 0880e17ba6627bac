/*
 * Keyed widget for a numeric range: required min and max, with an optional step and
 * numericIndicator flag.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetSlider : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, KeyedWidget {
	val min: Double
	val max: Double
	val step: Double?
	val numericIndicator: Boolean?
}
