/*
 * Titled, described widget naming a permission by string; it has no key.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetPermission : FormsWidget, TitledFormsWidget, DescribedFormsWidget {
	val permissionName: String
}
