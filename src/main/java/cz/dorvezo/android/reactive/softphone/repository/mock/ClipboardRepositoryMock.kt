/*
 * Supplies a clipboard flow that emits one fixed list of two text items and then completes. Each
 * read of clipboard creates a new flow.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.content.ClipData
import cz.dorvezo.android.reactive.softphone.repository.ClipboardRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

open class ClipboardRepositoryMock @Inject constructor() : ClipboardRepository {
    override val clipboard: Flow<List<ClipData.Item>> get() {
        return flowOf(listOf(ClipData.Item("Dummy text 1"), ClipData.Item("Dummy text 2")))
    }
}
