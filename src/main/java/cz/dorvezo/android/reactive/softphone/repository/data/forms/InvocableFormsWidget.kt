/*
 * Widget mixin holding one required FormsAction.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface InvocableFormsWidget : FormsWidget {
	val action: FormsAction
}
