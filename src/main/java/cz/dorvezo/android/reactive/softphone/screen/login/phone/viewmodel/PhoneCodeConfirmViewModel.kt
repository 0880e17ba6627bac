/*
 * Drives the screen where the user confirms a phone number with a code, and turns that code into a
 * provisioning download. Registration settings give the pin length, the resend period and the
 * keyboard type. The typed code, any clipboard or SMS suggestion and the user's accepted
 * certificate domains are joined with the cloud IDs into a DownloadRequest, which feeds a
 * cancellable download process. The process output becomes error dialogs or a success event in the
 * UI state, and its running state drives the loading flag. A resend countdown starts on creation
 * and restarts on each resend; enteredCode and userTrustedDomains are shared by the request,
 * validation and resend paths.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.ResultNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.ClipboardRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository.DownloadInfo
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository.DownloadRequest
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository
import cz.dorvezo.android.reactive.softphone.repository.SMSRetrieverRepository
import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.routes.ErrorDialogResult
import cz.dorvezo.android.routes.PhoneNumber
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.combine
import cz.dorvezo.commons.observable.CancellableProcessFlow
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * The PhoneNumber comes in at runtime through Factory, and the other dependencies are injected.
 * Every flow below ends up either in the DownloadRequest or in the UI state.
 */
class PhoneCodeConfirmViewModel @AssistedInject constructor(
    @Assisted internal val phoneNumber: PhoneNumber,
    initialScreenRepository: InitialScreenRepository,
    smsRetrieverRepository: SMSRetrieverRepository,
    specialCloudIdRepository: SpecialCloudIdRepository,
    clipboardRepository: ClipboardRepository,
    private val phoneConfirmationRepository: PhoneConfirmationRepository,
    private val initialDownloaderRepository: InitialDownloaderRepository,
    private val navigator: AppNavigator,
    private val resultNavigator: ResultNavigator
) : BaseViewModel(), UiStateOwner<PhoneCodeConfirmViewModel.UiState> {

    /**
     * The registration's pin length is used both to enable the continue button and to decide
     * whether clipboard or SMS text counts as a code.
     */
    private val pinLength
        = initialScreenRepository.phoneRegistration.map { it.pinLength }

    private val confirmerResponse
        = MutableStateFlow<PhoneConfirmationRepository.PhoneConfirmationResult?>(null)

    /**
     * Holds the hostnames the user chose to trust after a certificate error. Only retryLogin adds
     * to it, and it goes into every later download request and resend call.
     */
    private val userTrustedDomains
        = MutableStateFlow<Set<String>>(emptySet())

    private val smsMessageResult =
        smsRetrieverRepository.getSMSMessages()

    /**
     * The countdown writes this value and the UI state reads it, so the countdown never touches
     * the UI state itself.
     */
    private val retrySecondsLeft
        = MutableStateFlow(0)

    /**
     * Until the registration supplies its retrySeconds, the countdown uses 30 as the period.
     */
    private val resendSMSCountDown
        = ResendSMSCountDown(
            scope = viewModelScope,
            retryPeriod = initialScreenRepository
                .phoneRegistration
                .map { it.retrySeconds }
                .toStateFlow(initialValue = 30),
            timeLeft = retrySecondsLeft
        )

    private val enteredCode
        = MutableStateFlow("")

    /**
     * Emitting null here replaces whatever suggestion the merge below last produced. With no
     * replay, a reset only reaches current collectors.
     */
    private val resetCodeSuggestion
        = MutableSharedFlow<PhoneCodeConfirmViewModel.CodeSuggestion?>(replay = 0)

    /**
     * Takes the first clipboard item whose text length equals the pin length. If no item matches,
     * nothing is emitted and the previous suggestion stays. With a pin length of 6, "123456"
     * yields ClipBoard("123456"), while "12345" yields nothing.
     */
    private val codeFromClipboard
        = clipboardRepository
        .clipboard
        .combineTransform(pinLength) { clipboard, length ->
            val clipboardContent = clipboard
                .find { isValidCode(it.text.toString(), length) }
                ?: return@combineTransform

            emit(
                CodeSuggestion.ClipBoard(clipboardContent.text.toString())
            )
        }

    /**
     * The whole SMS content must match the pin length, so a message with any surrounding text is
     * not offered as a code.
     */
    private val codeFromSMS
        = smsMessageResult
        .filterIsInstance<SMSRetrieverRepository.SMSResult.Message>()
        .combineTransform(pinLength) { smsMessage, length ->
            if(!isValidCode(smsMessage.content, length)) return@combineTransform

            emit(
                CodeSuggestion.SMS(smsMessage.content)
            )
        }

    private val verificationString
        = confirmerResponse.map {
            (it as? PhoneConfirmationRepository.PhoneConfirmationResult.Success)?.result.orEmpty()
        }

    private val themeCloudId
        = initialScreenRepository
        .phoneRegistration
        .map { it.hardcodedCloudId }

    /**
     * If the special ID list contains the theme ID (ignoring case), the list's spelling is used;
     * otherwise the theme ID is used unchanged. For example, theme "abc" with special "ABC" gives
     * "ABC".
     */
    private val cloudId
        = specialCloudIdRepository
        .specialCloudIds
        .combine(themeCloudId) { specialIds, theme ->
            specialIds.find { it.equals(theme, ignoreCase = true) } ?: theme
        }

    /**
     * The inner combines pack eight values into five flows, which the outer lambda then
     * destructures. A new request is emitted whenever any input changes, including each change to
     * the entered code.
     */
    private val downloadRequest
        = combine(
            combine(cloudId, themeCloudId, flowOf(phoneNumber.number), ::Triple),
            enteredCode,
            initialScreenRepository.phoneRegistration.map { it.portalType },
            verificationString,
            combine(initialScreenRepository.useBundledProvisioning, userTrustedDomains, ::Pair),
        ) { (cloudId, themeCloudId, number), code, portalType, verification, (useBundled, trustedDomains) ->
            DownloadRequest(cloudId, themeCloudId, number, code, portalType, verification, useBundled, trustedDomains)
        }

    /**
     * Runs the repository download for the current request. login, retryLogin and cancelProvision
     * control it, and init observes its output and control flows.
     */
    private val downloadProcess
        = CancellableProcessFlow.create(viewModelScope, downloadRequest) {
            initialDownloaderRepository.download(it)
        }

    /**
     * This is held as a StateFlow so that onCodeSuggestionSelected can read it synchronously.
     */
    private val validPinCode
        = combine(enteredCode, pinLength) { enteredCode, pinLength ->
            isValidCode(enteredCode, pinLength)
        }
        .toStateFlow(initialValue = false)

    /**
     * Holds the latest of a clipboard suggestion, an SMS suggestion or a reset (null), whichever
     * emitted last.
     */
    private val codeSuggestion
        = merge(codeFromClipboard, codeFromSMS, resetCodeSuggestion)
        .toStateFlow(initialValue = null)

    /**
     * Starts from a state holding only the phone number. Each bindTo maps one source flow into a
     * copy of the state.
     */
    private val mutableUiState
        = mutableUiState(UiState(phoneNumber = phoneNumber.number),
        retrySecondsLeft.bindTo { secondsToRetry ->
            copy(secondsToRetry = secondsToRetry)
        },
        enteredCode.bindTo { enteredCode ->
            copy(insertedCode = enteredCode)
        },
        initialScreenRepository
            .phoneRegistration
            .bindTo { registerPanel ->
                copy(
                    codeLength = registerPanel.pinLength,
                    keyboardType = registerPanel.passwordType.toKeyboardType()
                )
            },
        validPinCode.bindTo { continueButtonEnabled ->
            copy(continueButtonEnabled = continueButtonEnabled)
        },
        codeSuggestion.bindTo { codeSuggestion ->
            copy(codeSuggestion = codeSuggestion)
        }
    )

    override val uiState = mutableUiState.asUiState()

    /**
     * The resend countdown runs from the moment the view model is created.
     */
    init {
        resendSMSCountDown.start()

        // Each DownloadInfo is checked twice, independently. An error opens the matching dialog,
        // and a success is put into the UI state as a DownloadResults event.
        downloadProcess
            .outputFlow
            .filterIsInstance<DownloadInfo>()
            .inScope { download ->
                download
                    .getError()
                    ?.let { error ->
                        displayErrorDialog(
                            when(error) {
                                is InitialDownloaderRepository.StageError.CertificateError ->
                                    ReactiveRoutes.Login.ErrorDialog.CertificateError(error.hostname, error.hash)
                                is InitialDownloaderRepository.StageError.Generic ->
                                    ReactiveRoutes.Login.ErrorDialog.Generic(error.message)
                                is InitialDownloaderRepository.StageError.Network ->
                                    ReactiveRoutes.Login.ErrorDialog.Network(error.message)
                            }
                        )
                    }

                download
                    .takeIf { it.isSuccess() }
                    ?.let { success ->
                        mutableUiState.update {
                            copy(uiEvent = PhoneCodeConfirmViewModel.UiEvent.DownloadResults(success))
                        }
                    }
            }

        // The loading flag follows whether the download process reports itself as running.
        downloadProcess
            .controlFlow
            .inScope { control ->
                mutableUiState.update {
                    copy(loading = control.isRunning())
                }
            }
    }

    /**
     * Suspends until the dialog returns a result. A null result (no choice, or a failed
     * navigation) does nothing. TRUST_DOMAIN acts only when the shown error was a certificate
     * error, and it retries with that hostname.
     */
    private fun displayErrorDialog(error: ReactiveRoutes.Login.ErrorDialog) {
        viewModelScope.launch {
            val navigationResult
                = resultNavigator.navigateForResult(ReactiveRoutes.Login.ErrorDialog.contract, error)

            when(navigationResult.getOrNull()) {
                null -> { /* do nothing */ }
                ErrorDialogResult.SHARE_LOGS -> {
                    navigator.navigateTo {
                        destination(ReactiveRoutes.HandleLogFileDialog)
                    }
                }
                ErrorDialogResult.TRUST_DOMAIN -> {
                    (error as? ReactiveRoutes.Login.ErrorDialog.CertificateError)
                        ?.hostname
                        ?.let {
                            retryLogin(it)
                        }
                }
            }
        }
    }

    /**
     * The default empty domain means the retry happens without adding to the trusted set.
     */
    private fun retryLogin(trustedDomain: String = "") {
        if (trustedDomain.isNotEmpty()) {
            userTrustedDomains.update { domains ->
                domains.toMutableSet().also { it.add(trustedDomain) }
            }
        }

        // Cancelling first means the toggle in login() starts from a cancelled process rather than
        // one still running.
        downloadProcess.cancel()
        login()
    }

    fun login() {
        downloadProcess.toggle()
    }

    fun cancelProvision() {
        downloadProcess.cancel()
    }

    /**
     * Copies a non-empty suggestion into the entered code, clears the suggestion, and starts the
     * login if the pin is valid.
     */
    fun onCodeSuggestionSelected() {
        val code = codeSuggestion.value?.code

        if(code?.isNotEmpty() == true) {
            enteredCode.value = code
        }

        // The emit is suspending, so it is launched rather than called inline.
        viewModelScope.launch {
            resetCodeSuggestion.emit(null)
        }

        // This reads validPinCode's current value, which comes from a combine collected in
        // viewModelScope.
        if(validPinCode.value) {
            login()
        }
    }

    fun changeEnteredCode(code: String) {
        enteredCode.value = code
    }

    /**
     * Requests the confirmation again with the current trusted domains and waits only for the
     * first result. Each error type is mapped to an error dialog; a non-error result shows
     * nothing.
     */
    fun resendCode() {
        viewModelScope.launch {
            val resendCode = phoneConfirmationRepository
                .confirmPhoneNumber(
                    phoneNumber.numberWithPrefix,
                    phoneNumber.countryIso2,
                    userTrustedDomains.value
                ).first()

            if(resendCode is PhoneConfirmationRepository.PhoneConfirmationResult.Error) {
                displayErrorDialog(
                    when(resendCode) {
                        is PhoneConfirmationRepository.PhoneConfirmationResult.Error.CertificateFailed ->
                            ReactiveRoutes.Login.ErrorDialog.CertificateError(resendCode.hostname, resendCode.hash)
                        is PhoneConfirmationRepository.PhoneConfirmationResult.Error.ConfirmerNotAvailable ->
                            ReactiveRoutes.Login.ErrorDialog.Generic(TextKey.confirmer_not_available_error_message.build())
                        is PhoneConfirmationRepository.PhoneConfirmationResult.Error.Failed ->
                            ReactiveRoutes.Login.ErrorDialog.Generic(resendCode.error)
                    }
                )
            }
        }
        // The countdown restarts as soon as the request is launched, without waiting for its
        // result.
        resendSMSCountDown.start()
    }

    /**
     * secondsToRetry starts at 30, the same value the countdown uses before registration data
     * arrives.
     */
    data class UiState(        val phoneNumber: String = "",
        val codeLength: Int = 0,
        val keyboardType: KeyboardType = KeyboardType.Text,
        val insertedCode: String = "",
        val secondsToRetry: Int = 30,
        val continueButtonEnabled: Boolean = false,
        val loading: Boolean = false,
        val codeSuggestion: CodeSuggestion? = null,
        val uiEvent: UiEvent? = null
    )

    sealed class UiEvent {
        data class DownloadResults(val downloadInfo: DownloadInfo): UiEvent()
    }

    /**
     * Each variant carries its own icon and label by default, so callers only supply the code.
     */
    interface CodeSuggestion {
        val code: String
        val icon: AssetRequest
        val contentDescription: TranslationRequest

        data class ClipBoard(
            override val code: String,
            override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_clipboard),
            override val contentDescription: TranslationRequest = TextKey.paste_from_clipboard_label.build()
        ) : CodeSuggestion

        data class SMS(
            override val code: String,
            override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_sms),
            override val contentDescription: TranslationRequest = TextKey.paste_from_sms_label.build()
        ) : CodeSuggestion
    }

    /**
     * Computes the remaining time from wall-clock seconds rather than counting ticks, so late
     * delays do not add up to drift. Its only output is timeLeft.
     */
    internal class ResendSMSCountDown(
        private val scope: CoroutineScope,
        internal val retryPeriod: StateFlow<Int>,
        internal val timeLeft: MutableStateFlow<Int>,
    ) {
        private var timerJob: Job? = null

        /**
         * Calling cancel first keeps a single timer job running, and timeLeft starts at the full
         * period. With a period of 30, the first tick after about one second sets 29; if a tick
         * runs two seconds late, the value drops by three; the result never goes below 0.
         */
        fun start() {
            cancel()

            timeStarted = currentTime
            timeLeft.value = retryPeriod.value
            // Counts down once per second until the retry period has passed
            timerJob = scope.launch {
                // If the period is 0, the loop body never runs and no tick happens.
                while (timeLeft.value > 0) {
                    delay(1000)
                    // retryPeriod is read on every tick, so a period that changes mid-countdown
                    // changes the remaining time right away.
                    timeLeft.value = (retryPeriod.value - (currentTime - timeStarted).toInt()).coerceAtLeast(0)
                }
            }
        }

        /**
         * Sets timeLeft to 0 and clears timeStarted, so a cancelled countdown reads as finished.
         */
        fun cancel() {
            timerJob?.cancel()
            timerJob = null

            timeLeft.value = 0

            timeStarted = 0

        }

        internal var timeStarted = 0L

        /**
         * Whole seconds since the epoch, truncated by integer division. A start at 100.9 s stores
         * 100, and the tick at 101.9 s gives a difference of 1.
         */
        internal val currentTime get() = System.currentTimeMillis()/1000
    }

    /**
     * Only the length is checked, so any characters of the right count pass, whatever the keyboard
     * type.
     */
    private fun isValidCode(enteredCode: String, pinLength: Int): Boolean {
        return enteredCode.length == pinLength
    }

    private fun InitialScreenRepository.PasswordFieldType.toKeyboardType(): KeyboardType =
        when(this) {
            InitialScreenRepository.PasswordFieldType.Number -> KeyboardType.Number
            InitialScreenRepository.PasswordFieldType.Text -> KeyboardType.Text
        }

    /**
     * Builds the view model for a given PhoneNumber; the other dependencies are injected.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<PhoneNumber, PhoneCodeConfirmViewModel>

}
