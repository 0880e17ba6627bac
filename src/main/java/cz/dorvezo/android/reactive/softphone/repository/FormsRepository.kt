/*
 * Streams the forms model and resolves a navigation request, with optional string parameters
 * defaulting to empty, to a FormsPage or null.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsNavigationRequest
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsPage
import kotlinx.coroutines.flow.Flow

interface FormsRepository {
	val formsModel: Flow<FormsModel>
	fun getFormsPageModel(request: FormsNavigationRequest, params: Map<String, String> = emptyMap()): FormsPage?
}
