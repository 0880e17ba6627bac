package cz.dorvezo.android.reactive.softphone.repository.mock

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.WebDownloaderRepository
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A mock implementation of [WebDownloaderRepository].
 * Simulates downloading a file by emitting a mock URI after a delay.
 */
open class WebDownloaderRepositoryMock
    @Inject
    constructor() : WebDownloaderRepository {
        /**
         * Simulates downloading a file and emits a mock URI after a 5-second delay.
         *
         * @param request The download request (not used by the mock).
         * @return A [Flow] that emits a [Uri] representing the
         *         downloaded file.
         */
        override fun downloadFile(request: WebDownloaderRepository.DownloadRequest): Flow<Uri> {
            // A cold flow: each collection waits 5 seconds and emits the same URI whatever the
            // request.
            return flow {
                // Simulate a download operation
                delay(5_000L)
                // Emit a mock URI to represent the downloaded file
                val mockUri = Uri.parse("appcontent://mock/downloadedfile")
                // Emits exactly once, then the flow completes.
                emit(mockUri)
            }
        }
    }
