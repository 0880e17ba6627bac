/*
 * Pairs one widget of type Widget with its FormsCondition and FormsStorage.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsEntry<Widget : FormsWidget> {
	val condition: FormsCondition
	val widget: Widget
	val storage: FormsStorage
}
