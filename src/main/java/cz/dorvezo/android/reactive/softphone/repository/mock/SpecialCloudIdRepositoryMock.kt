/*
 * Supplies a fixed set of three special cloud IDs.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

open class SpecialCloudIdRepositoryMock @Inject constructor() : SpecialCloudIdRepository {
    /**
     * Custom getter, so each read builds a new single-emission flow holding a new array.
     */
    override val specialCloudIds: Flow<Array<String>> get() {
        return flowOf(arrayOf("GOOGLE", "GOOGLE1", "GOOGLE2"))
    }
}
