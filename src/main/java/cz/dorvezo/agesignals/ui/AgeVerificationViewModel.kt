/*
 * Turns the age verification service's state and the stored user age status into a dialog
 * description and an optional link intent for the UI, exposed as uiState and uiStateLiveData. The
 * collection is set up in the block handed to the startup lifecycle's whenReady: both flows are
 * combined through resolveDialogState, passed through delayAtLeast with a two-second minimum, and
 * written into the dialog field of the state, all inside viewModelScope. Dialog buttons carry
 * actions that run with the UI's Context: retrying verification, shutting down, resetting or
 * wiping the app, or publishing a link intent that its onResult callback clears again. The
 * registration is disposed in onCleared.
 */
package cz.dorvezo.agesignals.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import cz.dorvezo.agesignals.service.AgeSignalsService
import cz.dorvezo.agesignals.storage.AgeVerificationResultStorageService
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.commons.Disposable
import cz.dorvezo.commons.delayAtLeast
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.preferences.GuiPreferenceKeys
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.ResetConfig
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.withCreationCallback
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

/**
 * Built through the assisted Factory; the preferences repository is injected, and Dependencies
 * supplies every other service.
 */
class AgeVerificationViewModel @AssistedInject constructor(
    private val preferencesRepository: AndroidPreferencesRepository,
    @Assisted dependencies: Dependencies
) : ViewModel() {

    @AssistedFactory
    fun interface Factory {
        fun create(dependencies: Dependencies): AgeVerificationViewModel
    }
    
    /**
     * Hooks into Hilt creation extras and creates the view model with default Dependencies, which
     * look services up through Embryo.
     */
    companion object {
        @JvmStatic
        fun withDefaultCreationCallback(extras: CreationExtras) = extras.withCreationCallback { factory: Factory ->
            factory.create(Dependencies())
        }
    }

    /**
     * Holds providers rather than instances, so a service is only looked up when its lazy property
     * below is first read; other lambdas can be passed in to swap services.
     */
    class Dependencies(
        val verificationUIServiceProvider: () -> AgeVerificationService =
            { Embryo.getService(AgeVerificationService::class.java) },
        val necromancerProvider: () -> Necromancer = { Embryo.getService(Necromancer::class.java) },
        val verificationStorageProvider: () -> AgeVerificationResultStorageService =
            { Embryo.getService(AgeVerificationResultStorageService::class.java) },
        val startupLifecycleProvider: () -> StartupLifecycle =
            { Embryo.startupHandler.lifecycle }
    )

    /**
     * Apart from startupLifecycle, these lazy services are first read inside the block given to
     * whenReady or inside button actions, so their lookup is deferred until one of those runs.
     */
    private val verificationService: AgeVerificationService by lazy { dependencies.verificationUIServiceProvider() }
    private val verificationStorage: AgeVerificationResultStorageService by lazy { dependencies.verificationStorageProvider() }
    private val necromancer: Necromancer by lazy { dependencies.necromancerProvider() }
    private val startupLifecycle: StartupLifecycle by lazy { dependencies.startupLifecycleProvider() }

    private val minDisplayTime = 2.toDuration(DurationUnit.SECONDS)

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    /**
     * The Disposable returned by whenReady is kept so that onCleared can release the registration.
     */
    private val verification: Disposable = startupLifecycle.whenReady {
        // Each combined emission is resolved to a nullable DialogUiState. The predicate returns
        // false only for VerificationInProgress and true for every other value, including null,
        // and delayAtLeast receives both this predicate and the two-second minimum.
        delayAtLeast(
            flow = combine(
                verificationService.userAgeVerificationState,
                verificationStorage.userAgeStatus,
                ::resolveDialogState
            ),
            minDuration = minDisplayTime
        ) {
            if (it is DialogUiState.VerificationInProgress) {
                return@delayAtLeast false
            }
            true
        }
            .onEach(::updateDialogState)
            .launchIn(viewModelScope)
    }

    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()
    /**
     * Passes an optional Context through; retry buttons pass the dialog's Context instead, because
     * the method reference is used there as a lambda with a Context receiver.
     */
    fun refreshVerification(context: Context? = null) {
        verificationService.refreshVerification(context)
    }

    /**
     * Releases the whenReady registration; the launched collection itself is tied to
     * viewModelScope.
     */
    override fun onCleared() {
        verification.dispose()
    }

    /**
     * Only the dialog field is replaced, so a pending reference stays until its own onResult
     * clears it.
     */
    private fun updateDialogState(dialogState: DialogUiState?) {
        _uiState.update { it.copy(dialogState = dialogState) }
    }

    // The reference is cleared again once its result has been delivered.
    private fun openReference(intentFactory: Context.() -> Intent) {
        // The UI builds the intent by running intentFactory on its own Context; opening a second
        // reference before the first reports back replaces the first.
        _uiState.update {
            it.copy(
                reference = ReferenceUiState(intentFactory) {
                    _uiState.update { it.copy(reference = null) }
                }
            )
        }
    }

    /**
     * The order of the branches matters. An Unknown status combined with an agreed EULA hides the
     * dialog whatever the service reports; for example, Unknown with the EULA agreed and
     * Active(VerificationPending) gives null. If the EULA is not agreed, Unknown falls through to
     * the checks on the verification state.
     */
    internal fun resolveDialogState(
        verificationState: AgeVerificationService.UserAgeVerificationState,
        status: UserAgeStatus,
    ): DialogUiState? = when {
        status == UserAgeStatus.Unknown && isEulaAgreed() -> {
            null
        }

        verificationState is AgeVerificationService.UserAgeVerificationState.Resolved ||
                verificationState is AgeVerificationService.UserAgeVerificationState.Postponed -> {
            DialogUiState.VerificationSuccess
        }

        // Maps the Active signal: a pending signal shows a progress dialog whose cancel action
        // calls cancelVerification; Verified shows the underage blocking dialog, whose exit button
        // goes through terminateApp; VerificationFailed is delegated with its error and raw data.
        verificationState is AgeVerificationService.UserAgeVerificationState.Active -> {
            when (val signal = verificationState.signal) {
                is AgeSignalsService.AgeSignal.VerificationPending -> DialogUiState.VerificationInProgress(
                    title = R.string.age_verification_checking_title,
                    message = R.string.age_verification_checking_message,
                    onCancel = R.string.cancel to { verificationService.cancelVerification() }
                )

                is AgeSignalsService.AgeSignal.Verified ->
                    DialogUiState.VerificationFailure(
                        title = R.string.age_verification_title,
                        errorMessage = R.string.age_verification_underage_message,
                        icon = R.drawable.ic_age_verification_blocked,
                        positive = R.string.retry to verificationService::refreshVerification,
                        negative = R.string.exit to { terminateApp() },
                        rawData = null,
                    )

                is AgeSignalsService.AgeSignal.VerificationFailed ->
                    buildVerificationFailedState(signal.error, signal.raw)
            }
        }

        else -> null
    }

    /**
     * Each error selects a message, an icon and a set of buttons. When no icon is given (TimeOut,
     * UnknownUserStatus, UndefinedUserStatus and the fallback), the generic error icon is used. In
     * this function, exit always calls shutdownApplication directly, unlike the underage dialog's
     * terminateApp, and rawData is passed through unchanged.
     */
    private fun buildVerificationFailedState(
        error: AgeSignalsService.VerificationError,
        rawData: String? = null,
    ): DialogUiState.VerificationFailure = when (error) {
        AgeSignalsService.VerificationError.NoNetwork -> {
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_no_network_message,
                icon = R.drawable.ic_age_verification_no_network,
                positive = R.string.retry to verificationService::refreshVerification,
                negative = R.string.exit to { necromancer.shutdownApplication() },
                rawData = rawData,
            )
        }

        AgeSignalsService.VerificationError.TimeOut ->
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_timeout_message,
                positive = R.string.retry to verificationService::refreshVerification,
                negative = R.string.exit to { necromancer.shutdownApplication() },
                rawData = rawData,
            )

        AgeSignalsService.VerificationError.GooglePlayStoreOutdated -> {
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_play_store_outdated_message,
                icon = R.drawable.ic_age_verification_update,
                positive = R.string.retry to verificationService::refreshVerification,
                negative = R.string.exit to { necromancer.shutdownApplication() },
                neutral = R.string.google_play_store_label to { referToPlayStore() },
                rawData = rawData,
            )
        }

        AgeSignalsService.VerificationError.UnknownUserStatus ->
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_unknown_status_message,
                positive = R.string.retry to verificationService::refreshVerification,
                negative = R.string.exit to { necromancer.shutdownApplication() },
                neutral = R.string.google_account_setup_label to { referToGoogleAccountManagement() },
                rawData = rawData,
            )

        AgeSignalsService.VerificationError.UndefinedUserStatus ->
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_undefined_status_message,
                positive = R.string.retry to verificationService::refreshVerification,
                negative = R.string.exit to { necromancer.shutdownApplication() },
                rawData = rawData,
            )

        AgeSignalsService.VerificationError.GooglePlayServicesOutdated -> {
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_play_services_outdated_message,
                positive = R.string.retry to verificationService::refreshVerification,
                negative = R.string.exit to { necromancer.shutdownApplication() },
                icon = R.drawable.ic_age_verification_update,
                neutral = R.string.google_play_services_label to { referToGooglePlayServices() },
                rawData = rawData,
            )
        }

        // There is no retry button here: the positive action publishes this app's store page,
        // because referToPlayStore(true) appends the package name of the Context the UI supplies.
        AgeSignalsService.VerificationError.AppUpdateRequired ->
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_app_update_required_message,
                icon = R.drawable.ic_age_verification_update,
                positive = R.string.google_play_store_label to { referToPlayStore(true) },
                negative = R.string.exit to { necromancer.shutdownApplication() },
                rawData = rawData,
            )

        // Only exit, as the positive button, and the store page are offered.
        AgeSignalsService.VerificationError.UnauthorizedAppInstallation ->
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_unauthorized_installation_message,
                icon = R.drawable.ic_age_verification_blocked,
                positive = R.string.exit to { necromancer.shutdownApplication() },
                neutral = R.string.google_play_store_label to { referToPlayStore(true) },
                rawData = rawData,
            )

        else -> {
            // Any error not listed above gets the same dialog as UndefinedUserStatus.
            DialogUiState.VerificationFailure(
                title = R.string.age_verification_title,
                errorMessage = R.string.age_verification_undefined_status_message,
                positive = R.string.retry to verificationService::refreshVerification,
                negative = R.string.exit to { necromancer.shutdownApplication() },
                rawData = rawData,
            )
        }
    }

    /**
     * The conditions are checked in order. Without EULA consent the app data is wiped. Otherwise,
     * if Logout is among the reset modes in GuiPreferences, the app is reset in Logout mode,
     * marked as not a user action. In every other case the app shuts down.
     */
    private fun terminateApp() = when {
        !isEulaAgreed() -> {
            necromancer.wipeApplicationData()
        }

        canLogout() -> {
            necromancer.resetApplication(ResetConfig.Builder(ResetMode.Logout).setUserAction(false).build())
        }

        else -> {
            necromancer.shutdownApplication()
        }
    }

    /**
     * packageName is read from the Context the UI runs intentFactory on, so app = true gives that
     * package's details page and false gives the store's main page.
     */
    private fun referToPlayStore(app: Boolean = false) {
        openReference {
            Intent(Intent.ACTION_VIEW).apply {
                data =
                    Uri.parse("https://play.google.com/store${if (app) "/apps/details?id=$packageName" else ""}")
            }
        }
    }

    private fun referToGooglePlayServices() {
        openReference {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")
            }
        }
    }

    private fun referToGoogleAccountManagement() {
        openReference {
            Intent(Intent.ACTION_VIEW).apply {
                data =
                    Uri.parse("https://myaccount.google.com/u/1/birthday/edit")
            }
        }
    }

    /**
     * Comparing with true makes a missing or null value count as not agreed.
     */
    private fun isEulaAgreed(): Boolean =
        preferencesRepository.getCurrentValue(GuiPreferenceKeys.eulaAgreed) == true

    private fun canLogout(): Boolean = GuiPreferences.instance().getResetModes().contains(ResetMode.Logout)

    /**
     * A null dialogState means no dialog is shown. A non-null reference asks the UI to launch its
     * intent and then call onResult.
     */
    data class UiState(
        val dialogState: DialogUiState? = null,
        val reference: ReferenceUiState? = null
    )

    data class ReferenceUiState(
        val intentFactory: Context.() -> Intent,
        val onResult: () -> Unit
    )

    sealed interface DialogUiState {
        data object VerificationSuccess : DialogUiState
        // Each button is a string resource paired with an action that runs with the UI's Context
        // as receiver; a null pair means the button is not shown.
        data class VerificationFailure(
            val title: Int,
            val errorMessage: Int,
            val icon: Int = R.drawable.ic_age_verification_error,
            val rawData: String? = null,
            val positive: Pair<Int, Context.() -> Unit>? = null,
            val negative: Pair<Int, Context.() -> Unit>? = null,
            val neutral: Pair<Int, Context.() -> Unit>? = null,
        ) : DialogUiState

        // onCancel has no default, so every caller must state whether cancelling is offered.
        data class VerificationInProgress(
            val title: Int,
            val message: Int? = null,
            val icon: Int = R.drawable.ic_age_verification,
            val onCancel: Pair<Int, Context.() -> Unit>?
        ) : DialogUiState
    }
}
