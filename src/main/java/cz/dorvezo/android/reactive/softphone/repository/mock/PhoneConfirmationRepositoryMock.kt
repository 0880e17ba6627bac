/*
 * Simulates phone-number confirmation for any number, country or trusted domains. Each collection
 * logs the start, waits two seconds, then emits a single Success with a null payload, logs it and
 * completes.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.log.Logger
import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.log.getValue
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class PhoneConfirmationRepositoryMock @Inject constructor(
  loggerFactory: LoggerFactory
) : PhoneConfirmationRepository {

  private val LOG: Logger by loggerFactory

  override fun confirmPhoneNumber(
    phoneNumberWithPrefix: String,
    countryIso2: String,
    trustedDomains: Set<String>
  ): Flow<PhoneConfirmationRepository.PhoneConfirmationResult> = flow {
    LOG.d("Starting confirm phone number in PhoneConfirmationRepositoryMock, phoneNumber: $phoneNumberWithPrefix")
    // Cancelling the collector during this wait ends the flow with nothing emitted.
    delay(2_000)
    val result = PhoneConfirmationRepository.PhoneConfirmationResult.Success(null)
    LOG.d("Finished confirm phone number in PhoneConfirmationRepositoryMock, result: $result")
    emit(result)
  }
}
