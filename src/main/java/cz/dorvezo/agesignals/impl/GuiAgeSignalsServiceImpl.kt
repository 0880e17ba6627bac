/*
 * Runs one age verification as a Flow that emits a pending state and then a single resolved
 * signal. The resolution asks for access to the age signals when the request carries an access
 * request. It reads the signals only after access is shared, or directly when there is no access
 * request. Successes, refusals and exceptions are mapped to AgeSignal values, and the raw string
 * of the source is attached to every failed result.
 */
package cz.dorvezo.agesignals.impl

import android.content.Context

import com.google.android.play.agesignals.AgeSignalsAccessRequest
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsResult

import cz.dorvezo.agesignals.AgeSignalsLogProvider
import cz.dorvezo.agesignals.service.AgeSignalsService
import cz.dorvezo.commons.TaskCancellation
import cz.dorvezo.commons.await
import cz.dorvezo.startup.ApplicationServices

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow

/**
 * The manager factory can be replaced; by default it is AgeSignalsManagerFactory.create, called
 * with this service as the Context.
 */
internal open class GuiAgeSignalsServiceImpl(
    private val ageSignalsManagerFactory: (Context) -> AgeSignalsManager =
        AgeSignalsManagerFactory::create,
) : ApplicationServices.ServiceImpl(), AgeSignalsService {

    /**
     * Lazy, so the factory runs on the first verification rather than during construction, and one
     * manager is then reused for later requests.
     */
    private val ageSignalsManager by lazy { ageSignalsManagerFactory(this) }

    /**
     * Each collection runs the whole sequence again, and cancellable() checks for cancellation
     * between emissions.
     */
    override fun verifyUserAgeSignals(request: AgeSignalsService.VerificationRequest): Flow<AgeSignalsService.AgeSignal> =
        flow {
            // Emitted before any Play call, so a collector can show progress while the result is
            // being resolved.
            emit(AgeSignalsService.AgeSignal.VerificationPending)
            emit(resolveAgeSignal(request))
        }.cancellable()

    /**
     * Requests access to the age signals first and reads them once the user has shared them.
     * Without an access request (no activity to prompt in) the signals are read directly.
     * A failed access step resolves to a failed signal right away.
     */
    private suspend fun resolveAgeSignal(
        request: AgeSignalsService.VerificationRequest,
    ): AgeSignalsService.AgeSignal {
        // A getter that throws is treated the same as one that returns null, and both skip the
        // access prompt.
        val accessRequest = runCatching { request.accessRequest }.getOrNull() ?: run {
            LOG.info("Age signals access: skipped, no activity to prompt in")
            return readAgeSignals(request)
        }

        // The onFailure lambda returns from resolveAgeSignal itself, so getOrThrow is reached only
        // on success.
        val accessResult =
            checkAgeSignalsAccess(accessRequest).onFailure { err ->
                return err.asFailedSignal("access")
            }.getOrThrow()
        LOG.info("Age signals access: %s", accessResult.rawString())
        // Any status other than 1, including null, ends here without reading the signals, for
        // example status 2 becomes VerificationFailed(NoError).
        if (!accessResult.isShared) return accessResult.asAgeSignal()

        return readAgeSignals(request)
    }

    /** Reads the shared age signal and maps the AgeSignalsResult. */
    private suspend fun readAgeSignals(
        request: AgeSignalsService.VerificationRequest,
    ): AgeSignalsService.AgeSignal {
        // Both outcomes become a signal, so this function returns a result instead of throwing for
        // a failed read.
        return checkAgeSignals(request).fold(
            onSuccess = {
                LOG.info("Age signals result: %s", it.rawString())
                it.asAgeSignal()
            },
            onFailure = { err -> err.asFailedSignal("signal") }
        )
    }

    /**
     * await turns the Play task into a Result, which lets the caller branch on failure.
     */
    private suspend fun checkAgeSignalsAccess(
        accessRequest: AgeSignalsAccessRequest,
    ): Result<AgeSignalsAccessResult> =
        ageSignalsManager.requestAgeSignalsAccess(accessRequest).await()

    private suspend fun checkAgeSignals(
        request: AgeSignalsService.VerificationRequest,
    ): Result<AgeSignalsResult> =
        ageSignalsManager.checkAgeSignals(request.signalRequest).await()

    /**
     * Each branch yields VerificationFailed, so withRaw attaches the exception's raw string in
     * every case.
     */
    private fun Throwable.asFailedSignal(stage: String): AgeSignalsService.AgeSignal {
        return (if (this is TaskCancellation) {
            LOG.info("Age signals %s: cancelled", stage)
            AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.Cancelled)
        } else {
            (asAgeSignal() ?: AgeSignalsService.AgeSignal.VerificationFailed(
                AgeSignalsService.VerificationError.UndefinedUserStatus
            )).also { LOG.info("Age signals %s: error resolved to %s", stage, it) }
        }).withRaw(rawString())
    }

    // Status 1: the user has shared the age signals.
    private val AgeSignalsAccessResult.isShared: Boolean
        get() = ageSignalsStatus()?.let { it == 1 } ?: false

    /**
     * Status 3 maps to UnknownUserStatus and 2 maps to NoError. Every other value, including 1 and
     * null, maps to UndefinedUserStatus.
     */
    private fun AgeSignalsAccessResult.asAgeSignal(): AgeSignalsService.AgeSignal =
        rawString().let {
            when (ageSignalsStatus()) {
                3 ->
                    AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.UnknownUserStatus)

                2 ->
                    AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.NoError)

                else -> AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.UndefinedUserStatus)
            }.withRaw(it)
        }

    /**
     * With a lower bound of 17 the result is Verified(false), and with 18 it is Verified(true). A
     * missing lower bound gives UndefinedUserStatus. Verified carries no raw string, because
     * withRaw changes only failures.
     */
    private fun AgeSignalsResult.asAgeSignal(): AgeSignalsService.AgeSignal =
        rawString().let {
            (isUserAdult?.let { userIsAdult ->
                AgeSignalsService.AgeSignal.Verified(userIsAdult)
            } ?: AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.UndefinedUserStatus))
                .withRaw(it)
        }

    // Maps AgeSignalsException error codes; unmapped codes yield null.
    private fun Throwable.asAgeSignal(): AgeSignalsService.AgeSignal? {
        // A Throwable that is not an AgeSignalsException gives null, and asFailedSignal then falls
        // back to UndefinedUserStatus.
        return (this as? AgeSignalsException)?.let {
            (when (it.errorCode) {
                -1,
                0,
                -> AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.NoError)

                -6,
                -5,
                -2,
                -> AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.GooglePlayStoreOutdated)

                -7,
                -4,
                -> AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.GooglePlayServicesOutdated)

                -3 ->
                    AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.NoNetwork)

                -10 ->
                    AgeSignalsService.AgeSignal.VerificationFailed(AgeSignalsService.VerificationError.AppUpdateRequired)

                -9 ->
                    AgeSignalsService.AgeSignal.VerificationFailed(
                        AgeSignalsService.VerificationError.UnauthorizedAppInstallation
                    )

                else -> null
            })?.withRaw(rawString())
        }
    }

    /**
     * Null when the result has no lower age bound, so the caller can tell an unknown age apart
     * from a minor.
     */
    private val AgeSignalsResult.isUserAdult: Boolean?
        get() = ageLower()?.let { it >= ADULT_AGE }

    /**
     * Uses copy only on VerificationFailed, and every other signal is returned unchanged.
     */
    private fun AgeSignalsService.AgeSignal.withRaw(raw: String): AgeSignalsService.AgeSignal =
        (this as? AgeSignalsService.AgeSignal.VerificationFailed)?.copy(raw = raw) ?: this

    companion object {
        private val LOG = AgeSignalsLogProvider.createLog(GuiAgeSignalsServiceImpl::class.java)
        /**
         * Compared inclusively against the lower age bound.
         */
        private const val ADULT_AGE = 18

    }
}
