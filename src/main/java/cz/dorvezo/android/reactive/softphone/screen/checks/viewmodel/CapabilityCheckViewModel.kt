/*
 * Runs the app's device capability checks and turns their outcomes into a UI state of per-check
 * items plus an overall status. The check tree is fetched from the repository once and flattened
 * into items keyed by each check's class name, and every change goes through mutableUiState. Each
 * run, whether of all checks, one check or the failed ones, launches a job that stays in checkJobs
 * until its completion handler removes it and recomputes the overall status. A check that returns
 * Unverifiable pauses its job and queues a ConfirmResult. Once the user answers, its callback
 * records Success or Failure and lets the job continue.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository.AudioGroup
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository.CallIntegrationGroup
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository.CameraGroup
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository.FileSystemGroup
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository.GooglePlayServicesGroup
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository.NotificationGroup
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository.VibrationGroup
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Audio
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CallIntegration
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Camera
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck.Result
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck.Result.Unverifiable
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheckGroup
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheckGroup.Helpers.asGroup
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheckGroup.Helpers.flatten
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheckGroup.Helpers.runEach
import cz.dorvezo.android.reactive.softphone.repository.capabilities.FileSystem
import cz.dorvezo.android.reactive.softphone.repository.capabilities.GooglePlayServices
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Notification
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Vibration
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.libsoftphone.data.TranslationRequest
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CapabilityCheckViewModel @Inject constructor(
    capabilityCheckRepository: CapabilityCheckRepository,
) : BaseViewModel(), UiStateOwner<CapabilityCheckViewModel.UiState> {
    /**
     * Queried once per view model. The items built in init and every id lookup below use this same
     * group.
     */
    private val checkGroup = capabilityCheckRepository.query(ApplicationCapabilityChecks::class).asGroup()
    /**
     * Holds every running job from both runAllChecks and runCheck, so the stop branch in
     * runAllChecks also cancels single and failed-check runs.
     */
    private val checkJobs = mutableListOf<Job>()

    /**
     * Marker type passed to the repository query. Its Group annotation lists the seven group
     * classes, FileSystemGroup through GooglePlayServicesGroup.
     */
    @CapabilityCheckGroup.Group(
        checks = [
            FileSystemGroup::class, CameraGroup::class, AudioGroup::class,
            NotificationGroup::class, CallIntegrationGroup::class, VibrationGroup::class,
            GooglePlayServicesGroup::class,
        ]
    )
    interface ApplicationCapabilityChecks : CapabilityCheckGroup

    /**
     * Initial means the check has not run in this view model. Unknown covers Unverifiable results
     * and checks that were stopped before they finished.
     */
    enum class CheckStatus { Initial, InProgress, Success, Failure, Unknown }

    /**
     * id is the check's simple class name, and name is its translated label.
     */
    data class CheckItem(val id: String, val name: TranslationRequest, val status: CheckStatus)

    /**
     * status is the summary from updateChecksStatus, and isRunning is true while checkJobs is
     * non-empty. confirmResult is a queue of confirmations waiting for the user, oldest first.
     */
    data class UiState(
        val status: CheckStatus = CheckStatus.Initial,
        val checks: List<CheckItem> = listOf(),
        val isRunning: Boolean = false,
        val confirmResult: List<ConfirmResult> = listOf(),
    )

    private val mutableUiState: MutableUiState<UiState> = mutableUiState(UiState())
    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    init {
        /**
         * All items start as Initial. Building them calls getName for each check, so a check type
         * it does not list makes construction throw.
         */
        mutableUiState.update { copy(checks = checkGroup.toCheckItems()) }
    }

    fun runAllChecks() {
        // A second call while jobs exist acts as a stop. It cancels them, marks items still
        // InProgress as Unknown, and starts nothing. It walks a copy, because a job that ends at
        // once on cancel removes itself from checkJobs in its completion handler.
        if (checkJobs.isNotEmpty()) {
            checkJobs.toList().forEach { job -> job.cancel() }
            checkJobs.clear()
            setUnfinishedChecksStatus(CheckStatus.Unknown)
            updateChecksStatus()
            return
        }
        // Marks every item InProgress up front, so the overall status reads InProgress until
        // results arrive.
        mutableUiState.update { copy(isRunning = true) }
        setAllChecksStatus(CheckStatus.InProgress)
        // runEach reports each result to onCheckResult, which can suspend the job while a
        // confirmation is pending.
        val job = viewModelScope.launch { checkGroup.runEach(::onCheckResult) }
        checkJobs.add(job)
        updateChecksStatus()
        // Registered after the add, so the removal finds the job even if it has already completed.
        // updateChecksStatus then clears isRunning once the list is empty.
        job.invokeOnCompletion { checkJobs.remove(job); updateChecksStatus() }
    }

    fun runSingleCheck(id: String) {
        // first throws NoSuchElementException for an unknown id. An item that is already
        // InProgress is left alone, so tapping it twice starts only one run.
        val current = mutableUiState.value.checks.first { item -> item.id == id }
        if (current.status == CheckStatus.InProgress) return
        val checkToRun = checkGroup.flatten().first { check -> check.getId() == id }
        runCheck(listOf(checkToRun))
    }

    fun runFailedChecks() {
        // With no Failure items the list is empty, and runCheck launches a job that finishes at
        // once and only refreshes the overall status.
        val ids = mutableUiState.value.checks.filter { item ->
            item.status == CheckStatus.Failure
        }.map { it.id }
        val tests = checkGroup.flatten().filter { it.getId() in ids }
        runCheck(tests)
    }

    /**
     * Runs the given checks one after another in a single job, and an Unverifiable result holds
     * the later checks until the user answers. Other running jobs are not consulted, so this can
     * run alongside them.
     */
    private fun runCheck(checks: List<CapabilityCheck>) {
        checks.forEach { it -> setCheckStatus(it.getId(), CheckStatus.InProgress) }
        val job = viewModelScope.launch {
            checks.forEach { check -> check.run().also { result -> onCheckResult(check, result) } }
        }
        checkJobs.add(job)
        updateChecksStatus()
        job.invokeOnCompletion { checkJobs.remove(job); updateChecksStatus() }
    }

    private fun updateChecksStatus() {
        mutableUiState.update {
            // The first status in this order that any check has becomes the overall status
            for (status in setOf(
                CheckStatus.Initial,
                CheckStatus.InProgress,
                CheckStatus.Failure,
                CheckStatus.Unknown,
                CheckStatus.Success,
            )) {
                // Example: items Success, Failure, InProgress give InProgress, and Success,
                // Failure, Unknown give Failure. Because Initial comes first, running one check
                // while the others are untouched still reports Initial.
                if (checks.any { item -> item.status == status }) {
                    return@update copy(status = status, isRunning = checkJobs.isNotEmpty())
                }
            }
            // Reached only when checks is empty, since every item holds one of the five statuses.
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }
    }

    /**
     * onResult takes whether the user judged the check successful.
     */
    data class ConfirmResult(
        val checkName: TranslationRequest,
        val onResult: (Boolean) -> Unit
    )

    // Unverifiable results suspend until the user confirms the outcome
    private suspend fun onCheckResult(check: CapabilityCheck, result: Result): Boolean {
        /**
         * An Unverifiable result shows as Unknown until the user answers.
         */
        setCheckStatus(check, result)
        if (result is Unverifiable) {
            // The job waits here. A continuation can be resumed only once, so each confirmation
            // must be answered exactly once.
            suspendCoroutine<Unit> { continuation ->
                val confirmation = ConfirmResult(
                    checkName = check.getName(),
                    onResult = { successful ->
                        setCheckStatus(
                            check,
                            if (successful) Result.Success else Result.Failure()
                        ); viewModelScope.launch {
                        mutableUiState.update {
                            // Removes the head of the queue rather than this particular
                            // confirmation, so answers are matched in the order the confirmations
                            // were added.
                            copy(confirmResult = confirmResult - confirmResult.first())
                        }
                    }
                        continuation.resume(Unit)
                    }
                )

                // Appends to the queue that the UI reads to ask the user.
                viewModelScope.launch {
                    mutableUiState.update {
                        copy(confirmResult = confirmResult + confirmation)
                    }
                }
            }
        }
        /**
         * Always true, and runCheck ignores the value.
         */
        return true
    }

    /**
     * Finds the item by the check's id and maps the Result to a CheckStatus.
     */
    private fun setCheckStatus(test: CapabilityCheck, result: Result) {
        mutableUiState.update {
            copy(checks = checks.map { status ->
                if (status.id == test.getId()) status.copy(status = result.toStatus()) else status
            })
        }
    }

    private fun setAllChecksStatus(status: CheckStatus) {
        mutableUiState.update {
            copy(checks = checks.map { item ->
                item.copy(status = status)
            })
        }
    }

    /**
     * Only InProgress items change, so results that already arrived keep their status when a run
     * is stopped.
     */
    private fun setUnfinishedChecksStatus(status: CheckStatus) {
        mutableUiState.update {
            copy(checks = checks.map { item ->
                if (item.status == CheckStatus.InProgress) {
                    item.copy(status = status)
                } else {
                    item
                }
            })
        }
    }

    private fun setCheckStatus(id: String, status: CheckStatus) {
        mutableUiState.update {
            copy(checks = checks.map { item ->
                if (item.id == id) item.copy(status = status) else item
            })
        }
    }

    /**
     * Item order follows the order that flatten returns.
     */
    private fun CapabilityCheckGroup.toCheckItems(): List<CheckItem> =
        flatten().map { CheckItem(it.getId(), it.getName(), CheckStatus.Initial) }

    /**
     * simpleName is null for anonymous classes, and requireNotNull turns that into an exception.
     * Lookups take the first matching id, so two checks that share a simple name across groups
     * would both resolve to the first.
     */
    private fun CapabilityCheck.getId(): String = requireNotNull(this::class.simpleName)

    /**
     * The else branch throws IllegalStateException for any check type not listed here.
     */
    private fun CapabilityCheck.getName() = when (this) {
        is Camera.ImageCapture -> TextKey.capability_image_capture_label.build()
        is Camera.VideoCapture -> TextKey.capability_video_capture_label.build()
        is Audio.PlaySound -> TextKey.capability_play_sound_label.build()
        is Audio.Record -> TextKey.capability_record_audio_label.build()
        is Notification.DisplayNotification -> TextKey.capability_display_notifications_label.build()
        is CallIntegration.PlaceCall -> TextKey.capability_place_call_label.build()
        is CallIntegration.CallingAccount -> TextKey.capability_calling_account_label.build()
        is FileSystem.ReadExternalStorage -> TextKey.capability_read_storage_label.build()
        is FileSystem.WriteExternalStorage -> TextKey.capability_write_storage_label.build()
        is Vibration.Vibrate -> TextKey.capability_vibrate_label.build()
        is GooglePlayServices.Firebase -> TextKey.capability_firebase_label.build()
        is GooglePlayServices.MlKit -> TextKey.capability_ml_kit_label.build()
        is Notification.PushNotification -> TextKey.capability_push_notifications_label.build()
        else -> error("Error: wrong test type")
    }

    /**
     * The when has no else branch, so Result has exactly these three kinds. Failure is matched by
     * type, while Success is matched as a single object.
     */
    private fun Result.toStatus() = when (this) {
        is Result.Failure -> CheckStatus.Failure
        is Unverifiable -> CheckStatus.Unknown
        Result.Success -> CheckStatus.Success
    }

}
