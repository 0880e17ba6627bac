/*
 * Produces fake waveform samples: after a half-second delay, the flow emits one successful list of
 * averageFactor random values and ignores uri.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.MediaProcessingRepository
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MediaProcessingRepositoryMock @Inject constructor() : MediaProcessingRepository {

    override fun extractRawSamples(
        uri: String,
        averageFactor: Int
    ): Flow<Result<List<Short>>> =
        flow {
            delay(500)  // simulated processing time
            // A zero averageFactor yields an empty list, but a negative value throws here when the
            // list is sized.
            val list = ArrayList<Short>(averageFactor)
            val max = 10
            for (i in 0 until averageFactor) {
                // The range is inclusive, so each sample is one of eleven values from 0 to 10.
                list.add((0..max).random().toShort())
            }
            emit(Result.success(list))
        }
}
