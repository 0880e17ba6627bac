/*
 * Widget mixin that holds typed entries and makes the widget iterable by delegating to that list.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface IterableFormsWidget<T : FormsWidget> : FormsWidget, Iterable<FormsEntry<T>> {
	val entries: List<FormsEntry<T>>

	override fun iterator(): Iterator<FormsEntry<T>> {
		return entries.iterator()
	}
}
