/*
 * Streams raw audio samples for a URI, wrapping each emission in Result.
 */
package cz.dorvezo.android.reactive.softphone.repository

import kotlinx.coroutines.flow.Flow

interface MediaProcessingRepository {
    fun extractRawSamples(uri: String, averageFactor: Int): Flow<Result<List<Short>>>
}
