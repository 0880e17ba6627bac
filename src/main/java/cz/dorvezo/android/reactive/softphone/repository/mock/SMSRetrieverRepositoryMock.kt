package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.log.Logger
import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.log.getValue
import cz.dorvezo.android.reactive.softphone.repository.SMSRetrieverRepository
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Mock SMS Retriever repository implements the SMSRetrieverRepository interface.
 * It provides a flow that emits a single fixed SMS message after a delay.
 *
 * @property LOG The logger instance.
 */
open class SMSRetrieverRepositoryMock @Inject constructor(loggerFactory: LoggerFactory) : SMSRetrieverRepository {
    private val LOG: Logger by loggerFactory

    override fun getSMSMessages(): Flow<SMSRetrieverRepository.SMSResult> {
        // The flow is cold, so each collector waits 10 seconds on its own, then receives the fixed
        // message "1234" and completes.
        return flow {
            LOG.d("Starting retrieving sms in SMSRetrieverRepositoryMock")
            delay(10_000)
            val result = SMSRetrieverRepository.SMSResult.Message("1234")
            LOG.d("Retrieved sms in SMSRetrieverRepositoryMock, result: $result")
            emit(result)
        }
    }
}
