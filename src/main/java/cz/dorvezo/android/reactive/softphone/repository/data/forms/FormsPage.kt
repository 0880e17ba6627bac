/*
 * Page content as an ordered list of entries of any widget type.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsPage {
	val entries: List<FormsEntry<*>>
}
