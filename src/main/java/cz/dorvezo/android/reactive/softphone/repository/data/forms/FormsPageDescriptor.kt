/*
 * Describes a page by its route string and a TranslationRequest for its pageName.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.TranslationRequest

interface FormsPageDescriptor {
	val route: String
	val pageName: TranslationRequest
}
