/*
 * Tracks the user's age verification through Play age signals, stores each final outcome and ends
 * all calls while the outcome blocks the user. acquireDependencies must run first: the lazy flows
 * and onServiceStarted read its lateinit services. onServiceStarted wires two pipelines. One
 * restarts verification when the stored status and the error handler call for it. The other ends
 * every conference when the public state is Active with an underage or failed signal and calls
 * exist. Signals from a verification job pass through handleAgeSignal into ageSignals and storage,
 * and both feed userAgeVerificationState.
 */
package cz.dorvezo.agesignals.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.lifecycleScope
import com.google.android.play.agesignals.AgeSignalsAccessRequest
import cz.dorvezo.agesignals.service.AgeSignalsService.AgeSignal
import cz.dorvezo.agesignals.service.AgeSignalsService.VerificationError
import cz.dorvezo.agesignals.service.AgeSignalsService.VerificationRequest
import cz.dorvezo.agesignals.service.AgeSignalsService
import cz.dorvezo.agesignals.service.AgeVerificationErrorHandler
import cz.dorvezo.agesignals.service.AgeVerificationErrorHandlingService
import cz.dorvezo.agesignals.storage.AgeVerificationResultStorageService
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.agesignals.ui.AgeVerificationService.UserAgeVerificationState
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.filter
import cz.dorvezo.libsoftphone.InstanceExt
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.startup.ApplicationServices
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

class AgeVerificationServiceImpl(
  // Creates the call repository once dependencies are acquired
  private val callRepositoryFactory: () -> AndroidCallRepository
) : ApplicationServices.ServiceImpl(), AgeVerificationService {
  /**
   * Merges the live signal, stored status and error handler through the three-argument
   * resolveVerificationState. It starts eagerly, so the first value comes from the stored status
   * alone, turned into a signal by toSignal.
   */
  override val userAgeVerificationState: StateFlow<UserAgeVerificationState> by lazy {
    combine(
        ageSignals,
        ageVerificationStorage.userAgeStatus,
        errorHandlingService.errorHandler,
        this::resolveVerificationState
    )
        .stateIn(
            lifecycleScope,
            started = SharingStarted.Eagerly,
            initialValue = resolveVerificationState(
              status = ageVerificationStorage.userAgeStatus.value,
              errorHandler = errorHandlingService.errorHandler.value
            )
        )
  }

  /**
   * Cancelling first marks the current signal as failed and stores that before the new job runs.
   * The context is only used to attach an Activity to the access request.
   */
  override fun refreshVerification(context: Context?) {
    cancelVerification()
    startVerificationJob(context)
  }

  override fun cancelVerification() {
    verificationJob.cancel()

    var ageSignal: AgeSignal
    // Compare-and-set retry loop so a signal written concurrently by handleAgeSignal is not lost.
    // A non-failure becomes a failure with UnknownUserStatus and no raw text. For example,
    // Verified(isUserAdult = true) becomes VerificationFailed(UnknownUserStatus, null).
    do {
      val oldValue = ageSignals.value

      ageSignal = AgeSignal.VerificationFailed(
          error = oldValue.getError(),
          raw = oldValue.getRaw()
      )
    } while (ageSignals.compareAndSet(oldValue, ageSignal).not())

    // Storing the failure feeds both combined flows, so needsVerification is re-evaluated against
    // the handler's severity for that error.
    ageVerificationStorage.setUserAgeStatus(
        status = UserAgeStatus.VerificationFailed(
            error = ageSignal.getError(),
            raw = ageSignal.getRaw()
        )
    )
  }

  private lateinit var ageVerificationStorage: AgeVerificationResultStorageService
  private lateinit var ageSignalsService: AgeSignalsService
  private lateinit var provisioningService: ProvisioningService
  private lateinit var callRepository: AndroidCallRepository
  private lateinit var errorHandlingService: AgeVerificationErrorHandlingService

  /**
   * Lazy because the storage is lateinit until acquireDependencies. It is seeded from the stored
   * status, so Unknown starts as null and a stored result starts as its signal.
   */
  private val ageSignals: MutableStateFlow<AgeSignal?> by lazy {
    MutableStateFlow(ageVerificationStorage.userAgeStatus.value.toSignal())
  }

  /**
   * Placeholder job so cancel calls are valid before any verification has started.
   */
  private var verificationJob: Job = Job()

  override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
    super.acquireDependencies(resolver)

    ageVerificationStorage = resolver.getService(AgeVerificationResultStorageService::class.java)
    ageSignalsService = resolver.getService(AgeSignalsService::class.java)
    provisioningService = resolver.getService(ProvisioningService::class.java)

    // The repository is built here, after the other services are resolved, not in the constructor.
    callRepository = callRepositoryFactory()

    errorHandlingService = resolver.getService(AgeVerificationErrorHandlingService::class.java)
  }

  override fun onServiceStarted() {
    // Verification restarts only when the needsVerification result changes, not on every emission
    // of its inputs, because of distinctUntilChanged.
    combine(
        ageVerificationStorage.userAgeStatus,
        errorHandlingService.errorHandler,
        this::needsVerification
    )
        .distinctUntilChanged()
        .filter()
        .onEach {
          startVerificationJob()
        }
        .launchIn(lifecycleScope)

    // handleCallsState returns nothing. The combine is only collected so that each change of state
    // or calls is checked.
    combine(
        userAgeVerificationState,
        callRepository.calls,
        this::handleCallsState
    )
        .launchIn(lifecycleScope)
  }

  private fun startVerificationJob(
    context: Context? = null
  ) {
    // Only one verification stream runs at a time. A new start drops signals from the previous
    // one.
    verificationJob.cancel()

    val accessRequest = AgeSignalsAccessRequest.builder()
        // Attach the activity, if the context has one
        .also { builder ->
          context?.findActivity()?.also {
            builder.setActivity(it)
          }
        }

    // Each emitted signal is handled in order inside lifecycleScope, and the job is kept so it can
    // be cancelled later.
    verificationJob = ageSignalsService.verifyUserAgeSignals(VerificationRequest(accessRequestBuilder = accessRequest))
        .onEach(this::handleAgeSignal)
        .launchIn(lifecycleScope)
  }

  /**
   * Walks the ContextWrapper chain down to an Activity. It returns null for a plain application
   * context.
   */
  private tailrec fun Context.findActivity(): Activity? =
    if (this is Activity) {
      this
    } else if (this is ContextWrapper) {
      baseContext.findActivity()
    } else {
      null
    }

  /**
   * A failed compare-and-set retries through tail recursion until this signal is written. Pending
   * signals stop here without touching storage. An underage result waits for reprovisioning to
   * finish, and ignores its result, before Underage is stored.
   */
  private tailrec suspend fun handleAgeSignal(ageSignal: AgeSignal?) {
    val oldValue = ageSignals.value

    if (ageSignals.compareAndSet(oldValue, ageSignal).not()) {
      return handleAgeSignal(ageSignal)
    }

    if (ageSignal.isPending()) {
      return
    }

    if (ageSignal.isUnderage()) {
      awaitReprovisioning()
    }

    ageVerificationStorage.setUserAgeStatus(
        status = ageSignal.toUserAgeStatus(),
    )
  }

  private fun handleCallsState(state: UserAgeVerificationState, calls: List<AndroidCallRepository.Call>) {
    // For example, Active(VerificationPending) with two calls returns at the second check.
    // Active(Verified(isUserAdult = false)) with one call reaches terminateAll.
    if (state !is UserAgeVerificationState.Active) {
      return
      // If the state is not one of the states that require termination of current calls,
      // don't do anything
    } else if (state.signal.isUnderage().not()
        && state.signal !is AgeSignal.VerificationFailed) {
      return
      // If there are no calls, don't do anything
    } else if (calls.isEmpty()) {
      return
    }

    InstanceExt.Calls.Conferences.terminateAll("Age verification required")
  }

  /**
   * Resumes with the success flag passed to the reprovision callback. If reprovision throws, it
   * resumes with false when the continuation is still active.
   */
  private suspend fun awaitReprovisioning(): Boolean =
    suspendCancellableCoroutine {
      runCatching {
        provisioningService.reprovision { success -> it.resume(success) }
      }.onFailure { _ ->
        if (it.isActive) it.resume(false)
      }
    }

  private fun UserAgeStatus.toSignal(): AgeSignal? =
    when (this) {
      UserAgeStatus.Adult -> AgeSignal.Verified(isUserAdult = true)
      UserAgeStatus.Underage -> AgeSignal.Verified(isUserAdult = false)
      is UserAgeStatus.VerificationFailed -> AgeSignal.VerificationFailed(error, raw)
      UserAgeStatus.Unknown -> null
    }

  /**
   * A failure carrying NoError means the signal is unavailable, and it is stored as Adult. A null
   * or pending signal is stored as VerificationFailed(UnknownUserStatus, null).
   */
  private fun AgeSignal?.toUserAgeStatus(): UserAgeStatus {
    return when {
        this.isAdult() -> UserAgeStatus.Adult
        this.isUnderage() -> UserAgeStatus.Underage
        this.isUnavailable() -> UserAgeStatus.Adult
        else -> UserAgeStatus.VerificationFailed(error = this.getError(), raw = this.getRaw())
    }
  }

  /**
   * Unknown status always needs verification, and so does a stored failure whose error the handler
   * rates Postponable.
   */
  private fun needsVerification(status: UserAgeStatus, errorHandler: AgeVerificationErrorHandler): Boolean =
    status == UserAgeStatus.Unknown
        || status.isPostponable(errorHandler)

  private fun resolveVerificationState(status: UserAgeStatus, errorHandler: AgeVerificationErrorHandler): UserAgeVerificationState {
    return resolveVerificationState(status.toSignal(), status, errorHandler)
  }

  /**
   * Order matters: adult and unavailable resolve before any severity check. A pending signal over
   * a stored postponable failure stays Postponed, so a retry does not switch the state to Active
   * while it waits.
   */
  private fun resolveVerificationState(signal: AgeSignal?, status: UserAgeStatus, errorHandler: AgeVerificationErrorHandler): UserAgeVerificationState =
    when {
      // If the signal is null (status unknown), start with the active pending state
      signal == null -> UserAgeVerificationState.Active(AgeSignal.VerificationPending)

      // Resolve non-error cases first
      signal.isAdult() ||
          signal.isUnavailable() -> UserAgeVerificationState.Resolved

      signal.isPostponable(errorHandler) -> UserAgeVerificationState.Postponed

      signal.isPending()
          && status.isPostponable(errorHandler) -> UserAgeVerificationState.Postponed

      // All other errors and pending cases are resolved with the active state
      // Also include success case for underage signal
      else -> UserAgeVerificationState.Active(signal)
    }

  /**
   * Any non-failure, including null, reports UnknownUserStatus.
   */
  private fun AgeSignal?.getError(): VerificationError =
    (this as? AgeSignal.VerificationFailed)?.error
      ?: VerificationError.UnknownUserStatus

  private fun AgeSignal?.getRaw(): String? =
    (this as? AgeSignal.VerificationFailed)?.raw

  private fun AgeSignal?.isPending() =
    this is AgeSignal.VerificationPending

  private fun AgeSignal?.isAdult() =
    this is AgeSignal.Verified && isUserAdult == true

  private fun AgeSignal?.isUnderage() =
    this is AgeSignal.Verified && isUserAdult == false

  /**
   * True only for a VerificationFailed whose error is NoError. A null signal gives false.
   */
  private fun AgeSignal?.isUnavailable() =
    this?.let {
      it is AgeSignal.VerificationFailed
          && it.error == VerificationError.NoError
    } ?: false

  /**
   * The same severity rule as the AgeSignal variant below, applied to the stored status instead of
   * the live signal.
   */
  private fun UserAgeStatus.isPostponable(errorHandler: AgeVerificationErrorHandler): Boolean =
    this is UserAgeStatus.VerificationFailed
        && errorHandler.resolveSeverity(error) == AgeVerificationErrorHandler.Severity.Postponable

  private fun AgeSignal?.isPostponable(errorHandler: AgeVerificationErrorHandler): Boolean =
    this is AgeSignal.VerificationFailed
        && errorHandler.resolveSeverity(error) == AgeVerificationErrorHandler.Severity.Postponable
}
