/*
 * Drives the login screen by turning the configured login info, device features, special cloud IDs
 * and the typed username and password into a download request, running it through a cancellable
 * process, and folding the process state and results into one UI state. The text setters, QR login
 * and background clearing all write the same two text flows, so every path to a login is validated
 * the same way. Download errors open a dialog whose answer can restart the login with a newly
 * trusted domain or open the log-sharing dialog. QR login first asks for camera permission through
 * a UI event whose callback resumes a suspended coroutine.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.ResultNavigator
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.TrustedDomainsManager
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.ProvisioningDownloadState.Available
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.ProvisioningDownloadState.InProgress
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.ProvisioningDownloadState.Successful
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.ProvisioningDownloadState.Unavailable
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.ErrorDialogResult.SHARE_LOGS
import cz.dorvezo.android.routes.ErrorDialogResult.TRUST_DOMAIN
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.filterSuccess
import cz.dorvezo.commons.observable.CancellableProcessFlow
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

/**
 * ViewModel for the login screen responsible for UI state and user actions.
 *
 * @param initialScreenRepository Repository providing initial screen configuration such as
 *        privacy policy links, login info and provisioning settings.
 * @param deviceFeatureRepository Repository providing device feature availability, used for QR code login.
 * @param specialCloudIdRepository Repository providing special cloud IDs,
 *        used when turning user input into a cloud provisioning.
 * @param initialDownloaderRepository Repository responsible for downloading login settings.
 * @param permissionsRepository Repository for checking and requesting runtime permissions.
 * @param navigator Used for basic navigation, such as routing between screens.
 * @param resultNavigator Used for navigating to other screens and receiving results back from them.
 */
class LoginViewModel @Inject constructor(
    initialScreenRepository: InitialScreenRepository,
    deviceFeatureRepository: DeviceFeatureRepository,
    specialCloudIdRepository: SpecialCloudIdRepository,
    private val initialDownloaderRepository: InitialDownloaderRepository,
    private val permissionsRepository: PermissionsRepository,
    private val navigator: AppNavigator,
    private val resultNavigator: ResultNavigator,
) : BaseViewModel(), UiStateOwner<LoginViewModel.UiState> {

    /**
     * Its trustedDomains flow feeds downloadRequest, so adding a domain produces a new request
     * carrying it.
     */
    private val trustedDomainsManager = TrustedDomainsManager()
    /**
     * Typed username, written by setUsernameText, loginWithQrCode and onTransitionToBackground;
     * every change recomputes the cloud account, the request and the field data.
     */
    private val usernameText = MutableStateFlow("")
    private val passwordText = MutableStateFlow("")

    /**
     * Empty until both the privacy policy and the login-info links have emitted, because combine
     * waits for every source.
     */
    private val links = combine(
        initialScreenRepository.privacyPolicy,
        initialScreenRepository.usernamePasswordLoginInfo.map { it.links },
        ::constructListOfLinks
    ).toStateFlow(emptyList())

    /**
     * Recomputed whenever any of the four inputs changes, and yields a result whose failure marks
     * input that cannot be turned into a cloud provisioning.
     */
    private val userEnteredCloudAccount = combine(
        initialScreenRepository.usernamePasswordLoginInfo,
        usernameText,
        passwordText,
        specialCloudIdRepository.specialCloudIds,
    ) { loginInfo, username, password, specialCloudIds ->
        // Hardcoded values of the configured fields take precedence over the entered ones.
        CloudProvisioningFactory.buildCloudProvisioning(
            input = username,
            specialCIs = specialCloudIds,
            defaultPortalType = loginInfo.cloudIdField.portalType,
            password = password,
            supportedCIs = loginInfo.cloudIdField.supportedValues,
            hardcodedUsername = loginInfo.usernameField.hardcodedValue,
            hardcodedCI = loginInfo.cloudIdField.hardcodedValue,
            hardcodedPassword = loginInfo.passwordField.hardcodedValue,
        )
    }

    /**
     * True only when FullText is among the configured login modes.
     */
    private val userInputAvailable = initialScreenRepository.usernamePasswordLoginInfo
        .map { InitialScreenRepository.LoginOption.FullText in it.loginMode }

    /**
     * QR login needs both the QRCode login mode and a device with a QR code scanner; either one
     * missing gives false.
     */
    private val qrCodeAvailable = combine(
        initialScreenRepository.usernamePasswordLoginInfo.map { InitialScreenRepository.LoginOption.QRCode in it.loginMode },
        deviceFeatureRepository.deviceFeatures,
    ) { loginSupportsQrCode, deviceFeatures ->
        loginSupportsQrCode && deviceFeatures.hasQRCodeScanner
    }

    /**
     * A failed provisioning result passes through unchanged, so validUserInput and filterSuccess
     * both see it. A missing username or password becomes an empty string.
     */
    private val downloadRequest = combine(
        userEnteredCloudAccount,
        trustedDomainsManager.trustedDomains,
        initialScreenRepository.useBundledProvisioning,
    ) { cloudProvisioningResult, trustedDomains, useBundledProvisioning ->
        cloudProvisioningResult.map { cloudProvisioning ->
            InitialDownloaderRepository.DownloadRequest(
                cloudId = cloudProvisioning.cloudAccount.cloudId,
                themeCloudId = cloudProvisioning.themeCloudId,
                username = cloudProvisioning.cloudAccount.username.orEmpty(),
                password = cloudProvisioning.cloudAccount.password.orEmpty(),
                webPortalType = cloudProvisioning.cloudAccount.portalType,
                extras = null,
                useBundledProvisioning = useBundledProvisioning,
                trustedDomains = trustedDomains,
            )
        }
    }

    /** Wrapper for initial downloader repository that can be toggled for login and cancel operations. */
    private val downloadProcess = CancellableProcessFlow.create(
        viewModelScope,
        downloadRequest.filterSuccess()
    ) { downloadRequest -> initialDownloaderRepository.download(downloadRequest) }

    /**
     * Holds both progress updates and final download info; later flows pick them apart with
     * filterIsInstance. It is null until the process emits.
     */
    private val downloadResult = downloadProcess.outputFlow
        .toStateFlow<InitialDownloaderRepository.DownloadResult?>(null)

    /**
     * Kept as a StateFlow so onTransitionToBackground can read the current value synchronously;
     * false until the login info arrives.
     */
    private val clearCredentialsOnEnterBackground = initialScreenRepository.usernamePasswordLoginInfo
        .map { it.clearCredentialsOnEnterBackground }
        .toStateFlow(false)

    /**
     * True exactly when the current input produced a download request.
     */
    private val validUserInput = downloadRequest
        .map { it.isSuccess }

    /**
     * Each true emission of the bundled-provisioning flag starts the download through retryLogin
     * without adding a trusted domain. The second collector shows a dialog for any stage error and
     * publishes successful results as a UI event.
     */
    init {
        // User wants to use the pre-filled credentials and we launch the setup immediately
        initialScreenRepository.useBundledProvisioning
            .filter { it }
            .inScope { retryLogin() }

        // Handle initial downloader error or success
        downloadResult
            .filterIsInstance<InitialDownloaderRepository.DownloadInfo>()
            .inScope { info ->
                info.getError()?.let(::displayErrorDialog)
                // A successful result is stored as the state's uiEvent so the view can react to
                // it.
                if (info.isSuccess()) mutableUiState.update { copy(uiEvent = UiEvent.InitialDownloadResult(info)) }
            }
    }

    /** Progress of the download process */
    private val downloadProgress = combine(
        downloadResult.filterIsInstance<InitialDownloaderRepository.ProgressInfo>(),
        downloadProcess.controlFlow,
    ) { progressInfo, downloadControl ->
        if (downloadControl.isRunning()) progressInfo
        else null
    }.toStateFlow(null)

    /**
     * The sign-in fields show only when full-text login is configured and bundled provisioning is
     * not auto-starting the download.
     */
    private val showFullTextLogin = combine(
        userInputAvailable,
        qrCodeAvailable,
        initialScreenRepository.useBundledProvisioning,
    ) { loginSupportsUserInput, loginSupportsQrCode, prefilledCredentialsAutoOpenEnabled ->
        loginSupportsUserInput && !prefilledCredentialsAutoOpenEnabled
    }.toStateFlow(false)

    /**
     * Hidden while bundled provisioning starts the download automatically, even on a device with a
     * scanner.
     */
    private val showQrCodeLogin = combine(
        qrCodeAvailable,
        initialScreenRepository.useBundledProvisioning,
    ) { loginSupportsQrCode, prefilledCredentialsAutoOpenEnabled ->
        loginSupportsQrCode && !prefilledCredentialsAutoOpenEnabled
    }.toStateFlow(false)

    /**
     * While idle, invalid input outranks an earlier success: after a successful download, typing a
     * username that cannot be parsed turns the state back to Unavailable.
     */
    private val downloadState = combine(
        downloadProcess.controlFlow,
        validUserInput,
        downloadProgress,
        downloadResult.filterIsInstance<InitialDownloaderRepository.DownloadResult>(),
    ) { downloadControl, validUserInput, downloadProgress, downloadResult ->
        when (downloadControl) {
            // A success counts only when the latest result is DownloadInfo reporting success;
            // progress info or a failed download leaves the state Available.
            CancellableProcessFlow.Control.Idle -> when {
                !validUserInput -> Unavailable
                (downloadResult as? InitialDownloaderRepository.DownloadInfo)?.isSuccess() == true -> Successful
                else -> Available
            }

            // The downloader's progress as a fraction, 0 until progress is known. For example, a
            // progress of 45 in 0..100 gives 0.45.
            CancellableProcessFlow.Control.Running -> InProgress(downloadProgress?.percentage ?: 0f)
        }
    }.toStateFlow(Unavailable)

    /**
     * Alignment, type and copyability come from the configured username field. The field is
     * disabled while a download is in progress.
     */
    private val usernameFieldData = combine(
        initialScreenRepository.usernamePasswordLoginInfo.map { it.usernameField },
        downloadState.map { it !is InProgress },
        usernameText,
    ) { fieldData, enabled, text ->
        UsernameFieldData(
            text = text,
            textAlignment = fieldData.textAlignment,
            type = fieldData.fieldType,
            copyable = fieldData.copyable,
            enabled = enabled,
        )
    }

    /**
     * Alignment, type and peek mode come from the configured password field.
     */
    private val passwordFieldData = combine(
        initialScreenRepository.usernamePasswordLoginInfo.map { it.passwordField },
        downloadState.map { it !is InProgress },
        passwordText,
    ) { fieldData, enabled, text ->
        PasswordFieldData(
            text = text,
            textAlignment = fieldData.textAlignment,
            type = fieldData.fieldType,
            peekMode = fieldData.peekMode,
            enabled = enabled,
        )
    }

    /**
     * The "or" separator appears only when both the text login and the QR login are shown.
     */
    private val showOrLine = combine(
        showFullTextLogin,
        showQrCodeLogin,
    ) { loginTypeAvailable, qrCodeAvailable ->
        loginTypeAvailable && qrCodeAvailable
    }.toStateFlow(false)

    /**
     * The button stays enabled while Available or Unavailable and is disabled while InProgress and
     * after Successful. Its progress flag mirrors InProgress.
     */
    private val loginButtonData = combine(
        downloadState.map { it is InProgress },
        downloadState.map { it is Available || it is Unavailable },
    ) { inProgress, buttonEnabled ->
        LoginButtonData(
            progress = inProgress,
            enabled = buttonEnabled,
        )
    }

    /**
     * Bundles the two QR-related visibility flags for the view.
     */
    private val qrCodeButtonData = combine(
        showOrLine,
        showQrCodeLogin,
    ) { showOrLine, showQrCodeLogin ->
        QrButtonData(
            orLabelVisible = showOrLine,
            qrCodeVisible = showQrCodeLogin,
        )
    }

    /**
     * Each bindTo copies the latest value of its flow into one part of UiState. Both downloadState
     * bindings set downloadProgressIndicator; the second also sets downloadProgress and
     * inputEnabled.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(),
        usernameFieldData.bindTo { copy(usernameFieldData = it) },
        passwordFieldData.bindTo { copy(passwordFieldData = it) },
        loginButtonData.bindTo { copy(loginButtonData = it) },
        qrCodeButtonData.bindTo { copy(qrButtonData = it) },
        downloadState.bindTo {
            // For example, InProgress(0.45f) gives 0.45; every other state clears the indicator to
            // null.
            copy(downloadProgressIndicator = (it as? InProgress)?.progress)
        },
        downloadState.bindTo {
            // Input is disabled only while the download is in progress.
            copy(
                downloadProgress = it,
                downloadProgressIndicator = (it as? InProgress)?.progress,
                inputEnabled = it !is InProgress,
            )
        },
        showFullTextLogin.bindTo { copy(signInComponentVisible = it) },
        links.bindTo { copy(links = it) },
    )

    /** UI state of the login screen that is emitted to the view layer. */
    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    /**
     * Maps the stage error kind to its dialog route, then waits for the dialog's answer on
     * viewModelScope.
     */
    private fun displayErrorDialog(error: InitialDownloaderRepository.StageError) {
        val errorDialog = when (error) {
            is InitialDownloaderRepository.StageError.CertificateError -> {
                // The hostname is kept so that a TRUST_DOMAIN answer can retry with it.
                ReactiveRoutes.Login.ErrorDialog.CertificateError(error.hostname, error.hash)
            }

            is InitialDownloaderRepository.StageError.Generic -> {
                ReactiveRoutes.Login.ErrorDialog.Generic(error.message)
            }

            is InitialDownloaderRepository.StageError.Network -> {
                ReactiveRoutes.Login.ErrorDialog.Network(error.message)
            }
        }
        // Launched so the dialog result can be awaited without blocking the download-result
        // collector. A null from getOrNull does nothing.
        viewModelScope.launch {
            resultNavigator.navigateForResult(ReactiveRoutes.Login.ErrorDialog.contract, errorDialog).getOrNull()
                ?.also { result ->
                    when (result) {
                        // Only certificate errors carry a hostname; for other errors this answer
                        // has no effect.
                        TRUST_DOMAIN -> {
                            (error as? InitialDownloaderRepository.StageError.CertificateError)
                                ?.hostname
                                ?.let(::retryLogin)
                        }

                        // Opens the log file dialog without waiting for a result.
                        SHARE_LOGS -> navigator.navigateTo {
                            destination(ReactiveRoutes.HandleLogFileDialog)
                        }
                    }
                }
        }
    }

    /**
     * Delegates to the process's toggle, so the same call both starts and stops the download.
     */
    fun login() {
        downloadProcess.toggle()
    }

    /**
     * The domain is added first so the rebuilt request includes it. The cancel puts the process in
     * a known state before login toggles it, so a running download is cancelled rather than left
     * to finish.
     */
    private fun retryLogin(trustedDomain: String = "") {
        trustedDomainsManager.addTrustedDomain(trustedDomain)
        downloadProcess.cancel()
        login()
    }

    /**
     * Clears the fields only when the login info asks for it. The emptied text rebuilds the
     * request and usually makes the input invalid.
     */
    fun onTransitionToBackground() {
        if (clearCredentialsOnEnterBackground.value) {
            usernameText.value = ""
            passwordText.value = ""
        }
    }

    /**
     * Each call revalidates the input through userEnteredCloudAccount.
     */
    fun setUsernameText(text: String) {
        usernameText.value = text
    }

    /**
     * Same flow as the username: the password also takes part in building the cloud provisioning.
     */
    fun setPasswordText(text: String) {
        passwordText.value = text
    }

    /**
     * The scanner opens only after the camera permission is granted. A cancelled scan and an empty
     * scan result both leave the fields untouched.
     */
    fun openQrCodeScanner() {
        viewModelScope.launch {
            if (!requestCameraPermission()) return@launch
            resultNavigator.navigateForResult(ReactiveRoutes.QrScanner.contract, ReactiveRoutes.QrScanner)
                .getOrNull()
                ?.let { result -> when {
                    result.isNotEmpty() -> loginWithQrCode(result)
                }}
        }
    }

    /**
     * Defaults are shown until the bound flows emit. downloadProgressIndicator is non-null only
     * while a download is in progress.
     */
    data class UiState(
        val usernameFieldData: UsernameFieldData = UsernameFieldData(),
        val passwordFieldData: PasswordFieldData = PasswordFieldData(),
        val loginButtonData: LoginButtonData = LoginButtonData(),
        val qrButtonData: QrButtonData = QrButtonData(),
        val downloadProgress: ProvisioningDownloadState = ProvisioningDownloadState.Unavailable,
        val downloadProgressIndicator: Float? = null,
        val signInComponentVisible: Boolean = false,
        val uiEvent: UiEvent? = null,
        val links: List<InitialScreenRepository.LinkInfo> = emptyList(),
        val inputEnabled: Boolean = true,
    )

    /**
     * Defaults apply until the configured username field arrives; text always comes from
     * usernameText.
     */
    data class UsernameFieldData(
        val text: String = "",
        val textAlignment: InitialScreenRepository.TextAlignment = InitialScreenRepository.TextAlignment.Initial,
        val enabled: Boolean = true,
        val type: InitialScreenRepository.UsernameFieldType = InitialScreenRepository.UsernameFieldType.Text,
        val copyable: Boolean = true,
    )

    /**
     * Defaults apply until the configured password field arrives; peekMode is taken from the
     * configuration.
     */
    data class PasswordFieldData(
        val text: String = "",
        val textAlignment: InitialScreenRepository.TextAlignment = InitialScreenRepository.TextAlignment.Initial,
        val enabled: Boolean = true,
        val type: InitialScreenRepository.PasswordFieldType = InitialScreenRepository.PasswordFieldType.Text,
        val peekMode: InitialScreenRepository.PeekMode = InitialScreenRepository.PeekMode.Toggle,
    )

    /**
     * Starts disabled and shows no progress until downloadState is bound.
     */
    data class LoginButtonData(
        val enabled: Boolean = false,
        val progress: Boolean = false,
    )

    /**
     * Both flags start false, so nothing QR-related shows before the configuration arrives.
     */
    data class QrButtonData(
        val orLabelVisible: Boolean = false,
        val qrCodeVisible: Boolean = false,
    )

    /**
     * Events that the view acts on. RequestPermissions carries a callback the view must call with
     * per-permission results to resume the waiting coroutine.
     */
    sealed interface UiEvent {
        data class RequestPermissions(
            val permissions: Set<String>,
            val onResult: (Map<String, Boolean>) -> Unit,
        ) : UiEvent

        // Published once a download finishes successfully.
        data class InitialDownloadResult(
            val info: InitialDownloaderRepository.DownloadInfo,
        ) : UiEvent
    }

    /**
     * Download state shown on the login screen. InProgress carries the fraction reported by the
     * downloader, or 0 while it is still unknown.
     */
    sealed class ProvisioningDownloadState {
        data object Available : ProvisioningDownloadState()
        data object Unavailable : ProvisioningDownloadState()
        data class InProgress(val progress: Float) : ProvisioningDownloadState()
        data object Successful : ProvisioningDownloadState()
    }

    /**
     * A link that cannot be parsed is ignored. Otherwise the username and full cloud ID are joined
     * as "u@c", so the QR path goes through the same factory as typed input. A missing password
     * becomes an empty string, and the download starts right away.
     */
    private fun loginWithQrCode(data: String) {
        val cloudProvisioning = CloudProvisioningFactory.parseLink(data) ?: return
        usernameText.value = "${cloudProvisioning.username}@${cloudProvisioning.fullCloudId}"
        passwordText.value = cloudProvisioning.password.orEmpty()
        login()
    }

    /**
     * Resolves the current permission map. If the camera is already granted it returns true at
     * once; otherwise it suspends until the view reports the permission outcome.
     */
    private suspend fun requestCameraPermission(): Boolean {
        val permissionMap = permissionsRepository.permissions.value.resolve()
        val cameraPermission = permissionMap.of(RuntimePermission.Camera::class)

        return when {
            cameraPermission.isGranted -> true
            else -> suspendCoroutine { continuation ->
                mutableUiState.update {
                    // The request is published as a UI event. Its callback clears the event before
                    // resuming, so the view does not ask a second time.
                    copy(
                        uiEvent = UiEvent.RequestPermissions(
                            permissions = cameraPermission.ids,
                            onResult = {
                                // Granted only when every requested permission was granted;
                                // an empty result (an interrupted request) counts as denied.
                                val granted = it.isNotEmpty() && it.values.all { it == true }
                                mutableUiState.update { copy(uiEvent = null) }
                                continuation.resume(granted)
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * The privacy policy always comes first. For example, policy P and login links [A, B] give [P,
     * A, B].
     */
    internal fun constructListOfLinks(
        privacyPolicy: InitialScreenRepository.LinkInfo,
        usernamePasswordLinks: List<InitialScreenRepository.LinkInfo>
    ) = buildList {
        add(privacyPolicy)
        addAll(usernamePasswordLinks)
    }
}
