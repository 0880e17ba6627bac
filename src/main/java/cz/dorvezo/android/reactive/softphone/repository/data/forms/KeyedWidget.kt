/*
 * Widget mixin whose only member is a required key string.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface KeyedWidget : FormsWidget {
	val key: String
}
