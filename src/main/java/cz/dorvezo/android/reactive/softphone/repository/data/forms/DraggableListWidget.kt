/*
 * Widget mixin for list widgets: optional hasDisabled and minCount values plus two optional
 * titles, titleEnabled and titleDisabled.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.TranslationRequest

interface DraggableListWidget : FormsWidget {
	val hasDisabled: Boolean?
	val minCount: Int?

	val titleEnabled: TranslationRequest?
	val titleDisabled: TranslationRequest?
}
