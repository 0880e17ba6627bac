/*
 * Backs the log-handling dialog. It turns the troubleshooting configuration into the options shown
 * and handles three actions: uploading the collected log text to a post URL, saving it to a chosen
 * Uri, or sharing it. The log text and the troubleshooting configuration are each kept as a state
 * flow, and every action reads the current value at the moment it runs. The results of uploading
 * and saving both go into the same upload state, so the dialog shows whichever finished last.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel

import android.content.Context
import android.net.Uri

import androidx.lifecycle.viewModelScope

import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.contracts.ShareLogsContract
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.data.LogHandleOption
import cz.dorvezo.android.reactive.softphone.usecases.SipLogUseCase
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.bindTo
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ShareLogFileViewModel @Inject constructor(
    initialScreenRepository: InitialScreenRepository,
    initialDownloaderRepository: InitialDownloaderRepository,
    preferencesRepository: PreferencesRepository,
    private val navigator: AppNavigator,
    @ApplicationContext private val context: Context,
) : BaseViewModel(), UiStateOwner<ShareLogFileViewModel.UiState> {

    /**
     * The options follow the troubleshooting configuration. The upload state stays null until an
     * upload or save is attempted, and after that it holds the latest Loading, Success or Error.
     */
    data class UiState(
        val options: List<LogHandleOption> = emptyList(),
        val uploadState: UploadUiState? = null,
    ) {
        sealed interface UploadUiState {
            data class Success(val message: TranslationRequest) : UploadUiState
            data class Error(val message: TranslationRequest) : UploadUiState
            data object Loading : UploadUiState
        }
    }

    private val preferences = preferencesRepository.preferences
    /**
     * Built from the same preferences that later supply the support email for error messages.
     */
    private val sipLogUseCase = SipLogUseCase(preferences)

    /**
     * Starts as "" until the repository emits, so reports sent before logs arrive get Error. Only
     * its value is read, so it is collected from the start rather than while subscribed.
     */
    private val logs = initialDownloaderRepository.logs.stateIn(viewModelScope, SharingStarted.Eagerly, "")
    /**
     * Starts as disabled, so the options list stays empty until the repository emits.
     */
    private val troubleshooting = initialScreenRepository.troubleshooting.toStateFlow(
        InitialScreenRepository.Troubleshooting.disabled
    )

    /**
     * Each troubleshooting emission replaces only the options; the data class copy keeps the
     * current upload state.
     */
    private val mutableUiState = mutableUiState(
        UiState(),
        troubleshooting.bindTo {
            copy(options = it.toOptions())
        }
    )

    override val uiState = mutableUiState.asUiState()


    fun onReportLogSelected(description: String) {
        // While an upload is Loading, a repeated selection returns without starting another one.
        if (uiState.value.uploadState is UiState.UploadUiState.Loading) {
            return
        }
        viewModelScope.launch {
            mutableUiState.update {
                it.copy(uploadState = UiState.UploadUiState.Loading)
            }
            // Snapshots the logs at this moment and puts the user's description in as the header.
            val log = SipLogUseCase.SipLog(
                logs.value,
                SipLogUseCase.FormatInfo(
                    header = description
                )
            )
            // The URL comes from the first Post action among the default and the other possibilities;
            // otherwise the upload ends in Error.
            val postUrl = troubleshooting.value.let { t -> (listOf(t.default) + t.otherPossibilities.map { it.action }) }
                .filterIsInstance<InitialScreenRepository.Troubleshooting.Action.Post>().firstOrNull()?.url
            // An empty log or a missing Post URL ends in Error without any network call.
            if (log.isEmpty || postUrl == null) {
                mutableUiState.update {
                    it.copy(uploadState = UiState.UploadUiState.Error(getErrorMessage()))
                }
                return@launch
            }

            // For example, with the default Disabled and other possibilities Share then Post, the
            // URL comes from that Post.
            val result = sipLogUseCase.uploadSipLog(log, postUrl.toString())

            mutableUiState.update {
                it.copy(uploadState = if (result.isSuccess) {
                    UiState.UploadUiState.Success(getPostSuccessMessage())
                } else {
                    UiState.UploadUiState.Error(getErrorMessage())
                })
            }
        }
    }

    /**
     * Runs on the caller's thread and sets no Loading state first. On success the Result carries
     * the Uri that is named in the message.
     */
    fun onSaveLogsSelected(location: Uri) {
        val result = sipLogUseCase.saveSipLog(
            sipLog = SipLogUseCase.SipLog(logs.value),
            location = location,
            context = context
        )
        mutableUiState.update {
            it.copy(uploadState = if (result.isSuccess) {
                UiState.UploadUiState.Success(getSaveSuccessMessage(result.getOrThrow()))
            } else {
                UiState.UploadUiState.Error(getErrorMessage())
            })
        }
    }

    /**
     * Closes the dialog by popping the back stack; any upload already started keeps running in the
     * view model scope.
     */
    fun onDismiss() {
        navigator.popBackStack()
    }

    /**
     * Handed to the Share option as a function reference, so the config is built when sharing
     * happens and uses the logs at that moment.
     */
    internal fun getSharedLogsConfig(resources: AcroResources): ShareLogsContract.Config {
        return sipLogUseCase.getShareLogsConfig(
            sipLog = SipLogUseCase.SipLog(logs.value),
            context = context,
            resources = resources
        )
    }

    private fun getPostSuccessMessage(): TranslationRequest = TextKey.post_log_success.build()

    private fun getSaveSuccessMessage(location: Uri): TranslationRequest = TextKey.save_log_done.args(location.toString()).build()

    /**
     * The support email is read from preferences each time an error message is built.
     */
    private fun getErrorMessage(): TranslationRequest = TextKey.post_log_failed.args(preferences.supportEmail.get()).build()

    /**
     * The default's options come first, followed by each other possibility in order. Duplicates
     * are kept, so a Post default plus another Post gives two ReportLog entries.
     */
    private fun InitialScreenRepository.Troubleshooting.toOptions(): List<LogHandleOption> {
        return default.toOptions() + otherPossibilities.flatMap { it.action.toOptions() }
    }

    /**
     * Disabled adds nothing; Post and Share each add exactly one option.
     */
    private fun InitialScreenRepository.Troubleshooting.Action.toOptions(): List<LogHandleOption> {
        return when (this) {
            is InitialScreenRepository.Troubleshooting.Action.Disabled -> emptyList()
            is InitialScreenRepository.Troubleshooting.Action.Post -> listOf(LogHandleOption.ReportLog())
            is InitialScreenRepository.Troubleshooting.Action.Share -> listOf(LogHandleOption.ShareLog(configProvider = ::getSharedLogsConfig))
        }
    }
}
