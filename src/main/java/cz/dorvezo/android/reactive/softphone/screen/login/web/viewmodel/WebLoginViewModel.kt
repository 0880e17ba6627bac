/*
 * Runs a WebView-based registration login. It loads the registration URL from the initial-screen
 * repository and reacts to page state, page and SSL errors, QR-scan requests and intercepted URLs
 * reported by WebView client features. All of this is exposed as one UiState flow for the screen
 * to render. An intercepted provisioning registration deep link stores its credentials in
 * cloudAccount, which flows through cloudProvisioning and downloadRequest into the download
 * process, and then the process is toggled. Download output either opens an error dialog, whose
 * answer can add a trusted domain and so produce a new request, or is recorded as a successful
 * result. One-shot UI events are put into UiState together with a callback that sets them back to
 * null.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.web.viewmodel

import android.net.Uri
import android.net.http.SslError
import android.net.http.SslError.SSL_DATE_INVALID
import android.net.http.SslError.SSL_EXPIRED
import android.net.http.SslError.SSL_IDMISMATCH
import android.net.http.SslError.SSL_NOTYETVALID
import android.net.http.SslError.SSL_UNTRUSTED
import android.webkit.WebResourceError
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.ResultNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository.DeepLinkIntent
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository.SupportedScheme
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository.DownloadInfo
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository.DownloadRequest
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository.StageError
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository
import cz.dorvezo.android.reactive.softphone.repository.data.CloudCredentials
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.ExternalUrl
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.LoadPage
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.PageSslError
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.RequestPermission
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.WebPage
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageErrorObserver
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageErrorObserver.PageError
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageStateObserver
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageStateObserver.PageState
import cz.dorvezo.android.reactive.softphone.webview.client.features.QrScan
import cz.dorvezo.android.reactive.softphone.webview.client.features.QrScan.QrScanRequest
import cz.dorvezo.android.reactive.softphone.webview.client.features.UrlInterceptor
import cz.dorvezo.android.reactive.softphone.webview.component.WebViewState
import cz.dorvezo.android.routes.ErrorDialogResult
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.filterSuccess
import cz.dorvezo.commons.observable.CancellableProcessFlow
import cz.dorvezo.libsoftphone.data.TranslationRequest
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Screen state is written only through mutableUiState. The flows below are cold until bound or
 * launched in viewModelScope by mutableUiState and the init block.
 */
class WebLoginViewModel @Inject constructor(
    specialCloudIdRepository: SpecialCloudIdRepository,
    preferencesRepository: PreferencesRepository,
    private val initialScreenRepository: InitialScreenRepository,
    private val initialDownloaderRepository: InitialDownloaderRepository,
    private val permissionsRepository: PermissionsRepository,
    private val deepLinkRepository: DeepLinkRepository,
    private val navigator: AppNavigator,
    private val resultNavigator: ResultNavigator,
) : BaseViewModel(), UiStateOwner<WebLoginViewModel.UiState> {
    /**
     * Holds the preference keys. Only its webUserAgent entry is observed, to build the WebView
     * state.
     */
    private val preferences = preferencesRepository.preferences


    // region Initial download

    private val pageError = MutableStateFlow<PageError.Web?>(null)

    /**
     * Hostnames the user chose to trust from a certificate error dialog. Each change makes
     * downloadRequest combine again, so the next request carries the grown set. Repeated hostnames
     * collapse because this is a set.
     */
    internal val userTrustedDomains = MutableStateFlow(emptySet<String>())

    /**
     * Stays null until a registration deep link is intercepted. filterNotNull keeps
     * cloudProvisioning silent until then.
     */
    private val cloudAccount = MutableStateFlow<CloudCredentials?>(null)
    /**
     * Combines the latest credentials with the login field configuration and the special cloud
     * IDs. The input string is username and cloud ID joined by "@", so username "u1" with cloud ID
     * "c1" gives "u1@c1". The credentials must carry a password, because the !! throws inside this
     * flow otherwise.
     */
    private val cloudProvisioning = combine(
        cloudAccount.filterNotNull(), initialScreenRepository.usernamePasswordLoginInfo, specialCloudIdRepository.specialCloudIds
    ) { cloudCredentials, usernamePasswordLogingInfo, specialCloudIdInfo ->
        CloudProvisioningFactory.buildCloudProvisioning(
            input = cloudCredentials.username + "@" + cloudCredentials.cloudId,
            specialCIs = specialCloudIdInfo,
            defaultPortalType = cloudCredentials.portalType,
            password = cloudCredentials.password!!, // should not be null
            supportedCIs = usernamePasswordLogingInfo.cloudIdField.supportedValues,
            hardcodedUsername = usernamePasswordLogingInfo.usernameField.hardcodedValue,
            hardcodedCI = usernamePasswordLogingInfo.cloudIdField.hardcodedValue,
            hardcodedPassword = usernamePasswordLogingInfo.passwordField.hardcodedValue,
        )
    }

    /**
     * Turns a provisioning result into a download request. extras is always null,
     * useBundledProvisioning comes from the repository, and trustedDomains comes from the current
     * userTrustedDomains set. A provisioning failure is passed on unchanged as Result.failure
     * before filterSuccess.
     */
    private val downloadRequest = combine(
        cloudProvisioning,
        userTrustedDomains,
        initialScreenRepository.useBundledProvisioning,
    ) { cloudProvisioning, trustedDomains, useBundledProvisioning ->
        cloudProvisioning.fold(
            onSuccess = {
                Result.success(
                    DownloadRequest(
                        cloudId = it.cloudAccount.cloudId,
                        themeCloudId = it.themeCloudId,
                        username = it.cloudAccount.username!!, // should not be null
                        password = it.cloudAccount.password!!, // should not be null
                        webPortalType = it.cloudAccount.portalType,
                        extras = null,
                        useBundledProvisioning = useBundledProvisioning,
                        trustedDomains = trustedDomains,
                    )
                )
            },
            onFailure = { error -> Result.failure(error) },
        )
    }.filterSuccess()

    /**
     * Runs initialDownloaderRepository.download in viewModelScope for requests from
     * downloadRequest. Its output and control flows are observed in init, and onLoginRequested
     * starts it with toggle().
     */
    private val downloadProcess = CancellableProcessFlow.create(viewModelScope, downloadRequest) {
        initialDownloaderRepository.download(it)
    }

    // endregion


    // region View state & effects

    private val webUserAgent = preferencesRepository.observe(preferences.webUserAgent)
    /**
     * A new WebViewState, with freshly built settings and features, is created for every
     * user-agent value the preference emits.
     */
    private val webViewState = webUserAgent.map {
        createWebViewState(webUserAgent = it)
    }

    /**
     * Starts from default UiState and binds webViewState, so each new WebView state replaces that
     * field. Every other field is changed directly with update.
     */
    internal val mutableUiState = mutableUiState(
        initialValue = UiState(),
        webViewState.bindTo {
            copy(
                webViewState = it,
            )
        },
    )

    /**
     * Read-only view handed to the screen. Writes go through mutableUiState.
     */
    override val uiState = mutableUiState.asUiState()

    // endregion


    // region Lifecycle and UI interactions

    init {
        // Each DownloadInfo is checked twice, independently: any error opens the matching dialog,
        // and a successful one is stored as downloadResults.
        downloadProcess.outputFlow.filterIsInstance<DownloadInfo>().inScope { download ->
            download.getError()?.let { displayErrorDialog(it) }

            if (download.isSuccess()) {
                mutableUiState.update {
                    it.copy(downloadResults = InitialDownloadResult(info = download))
                }
            }
        }
        // The loading flag mirrors whether the download process is running. onPageStateChanged
        // writes the same flag, so the latest writer wins.
        downloadProcess.controlFlow.inScope { control ->
            mutableUiState.update { it.copy(loading = control.isRunning()) }
        }
        // Every emission of registration info loads its URL, which also clears any stored page
        // error.
        initialScreenRepository.webRegistration.inScope {
            loadPage(it.webRegistrationUrl.toString())
        }
    }

    /**
     * Back navigation walks the WebView history first and leaves the screen only when there is no
     * page to go back to.
     */
    fun onBackPressed(webView: WebView) {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            navigator.popBackStack()
        }
    }

    /**
     * Delegates to refreshPage, which chooses between loading the failed URL again and a plain
     * reload.
     */
    fun onRefresh(webView: WebView) {
        refreshPage(webView)
    }

    /**
     * JavaScript and multiple windows are enabled, and the user agent comes from preferences. The
     * default UrlInterceptor sends matching links to onExternalUrl. The second interceptor filters
     * with absolute() and withoutScheme("http", "https") and hands matches to onLoginRequested,
     * where only provisioning registration deep links take effect.
     */
    internal fun createWebViewState(webUserAgent: String) = WebViewState(
        viewModelScope,
        settings = {
            javaScriptEnabled = true
            setSupportMultipleWindows(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            setDisplayZoomControls(false)
            userAgentString = webUserAgent
        },
        features = {
            add(PageStateObserver(onPageState = ::onPageStateChanged))
            add(PageErrorObserver(onError = ::onPageError))
            add(QrScan(onRequest = ::onQrScanRequested))
            add(UrlInterceptor.default(onMatch = ::onExternalUrl))
            add(
                UrlInterceptor(
                    filter = {
                        it.absolute()
                        it.withoutScheme("http", "https")
                    },
                    onMatch = ::onLoginRequested,
                )
            )
        },
    )

    /**
     * Maps each StageError variant to its dialog route one to one. The certificate dialog also
     * receives the hostname and hash.
     */
    private fun displayErrorDialog(error: StageError) {
        val errorDialog = when (error) {
            is StageError.CertificateError -> ReactiveRoutes.Login.ErrorDialog.CertificateError(error.hostname, error.hash)
            is StageError.Generic -> ReactiveRoutes.Login.ErrorDialog.Generic(error.message)
            is StageError.Network -> ReactiveRoutes.Login.ErrorDialog.Network(error.message)
        }

        // Waits for the dialog's answer without blocking. A null answer does nothing. TRUST_DOMAIN
        // acts only when the error was a certificate error, and SHARE_LOGS opens the log-file
        // dialog.
        viewModelScope.launch {
            when (resultNavigator.navigateForResult(ReactiveRoutes.Login.ErrorDialog.contract, errorDialog).getOrNull()) {
                null -> Unit
                ErrorDialogResult.TRUST_DOMAIN -> (error as? StageError.CertificateError)?.let { certificateError ->
                    onTrustedDomainUserSelect(trustedDomain = certificateError.hostname)
                }

                ErrorDialogResult.SHARE_LOGS -> {
                    navigator.navigateTo { destination(ReactiveRoutes.HandleLogFileDialog) }
                }
            }
        }
    }

    /**
     * An empty hostname is ignored, so no blank entry is ever added to userTrustedDomains.
     */
    private fun onTrustedDomainUserSelect(trustedDomain: String) {
        viewModelScope.launch {
            if (trustedDomain.isNotEmpty()) {
                userTrustedDomains.update { it + trustedDomain }
            }
        }
    }

    // endregion


    // region WebView page loading

    private fun refreshPage(webView: WebView) {
        // After a page error, the stored failing URL is loaded again through loadPage, which also
        // clears pageError. Otherwise the WebView reloads whatever it currently shows.
        val pageError = pageError.value
        if (pageError != null) {
            loadPage(pageError.url)
        } else {
            webView.reload()
        }
    }

    /**
     * pageError is cleared first, so a later refresh after a successful load reloads the WebView
     * instead of repeating this URL. The LoadPage event carries a callback that removes it from
     * UiState once the screen has handled it.
     */
    private fun loadPage(url: String) {
        pageError.update { null }
        mutableUiState.update {
            it.copy(loadPage = LoadPage(WebPage.Url(url)) {
                mutableUiState.update { it.copy(loadPage = null) }
            })
        }
    }

    // endregion


    // region WebView client feature callbacks

    internal fun onPageStateChanged(pageState: PageState) {
        // Page loading progress reported by the WebView drives the same loading flag as the
        // download process.
        mutableUiState.update { it.copy(loading = pageState.isLoading) }
    }

    /**
     * Web errors get an error event with a message. SSL errors get a certificate prompt that
     * decides whether the WebView continues.
     */
    internal fun onPageError(pageError: PageError) {
        when (pageError) {
            is PageError.Web -> showPageError(pageError)
            is PageError.Ssl -> showPageSslError(pageError)
        }
    }

    /**
     * Only links that parse as provisioning registration intents have any effect; other URLs are
     * ignored. The credentials are stored before toggle() is called.
     */
    internal fun onLoginRequested(url: Uri) {
        val registrationIntent = deepLinkRepository.parseDeepLink(url, SupportedScheme.Type.Provisioning) as? DeepLinkIntent.ApplicationIntent.Registration
        if (registrationIntent != null) {
            cloudAccount.value = registrationIntent.credentials
            downloadProcess.toggle()
        }
    }

    /**
     * The camera permission is requested only when it is not yet granted. If the user refuses, the
     * scanner is not opened and request.resultCallback is not called.
     */
    internal fun onQrScanRequested(request: QrScanRequest) {
        viewModelScope.launch {
            val cameraPermission = permissionsRepository.permissions.value.resolve().of(RuntimePermission.Camera::class)
            if (!cameraPermission.isGranted) {
                val permissionsRequestResult = requestPermission(permissionIds = cameraPermission.ids)
                if (!permissionsRequestResult) return@launch
            }
            openQrScanner(request)
        }
    }

    /**
     * Suspends until the screen reports the permission result through the RequestPermission
     * callback. That callback removes the event from UiState before resuming. For example, a
     * result of one permission mapped to true resumes with true.
     */
    private suspend fun requestPermission(permissionIds: Set<String>): Boolean {
        return suspendCoroutine { continuation ->
            mutableUiState.update { uiState ->
                uiState.copy(
                    permission = RequestPermission(permissions = permissionIds) { result ->
                        mutableUiState.update { it.copy(permission = null) }
                        // An empty result map counts as denied; otherwise every requested
                        // permission must be granted.
                        val granted = result.isNotEmpty() && result.all { it.value }
                        continuation.resume(granted)
                    }
                )
            }
        }
    }

    /**
     * Waits for the scanner route's result. A failed or cancelled navigation becomes null, and
     * that null is still passed to the page's callback.
     */
    private suspend fun openQrScanner(request: QrScanRequest) {
        val result = resultNavigator.navigateForResult(
            contract = ReactiveRoutes.QrScanner.contract,
            route = ReactiveRoutes.QrScanner,
        ).getOrNull()
        request.resultCallback.invoke(result)
    }

    /**
     * Publishes the intercepted URI as a string for the screen to open outside the WebView.
     */
    internal fun onExternalUrl(uri: Uri) {
        mutableUiState.update {
            it.copy(externalUrl = ExternalUrl(uri.toString()))
        }
    }

    // endregion


    // region Error dialogs

    private fun showPageError(error: PageError.Web) {
        // The error is stored so that refreshPage can load its URL again. The UI event is cleared
        // by its own callback once shown.
        pageError.update { error }
        mutableUiState.update {
            it.copy(pageError = WebViewUIEvent.PageError(message = getMessage(error)) {
                mutableUiState.update { it.copy(pageError = null) }
            })
        }
    }

    /**
     * The user's answer decides the WebView's SSL handler: true calls proceed() and false calls
     * cancel(). Either way the prompt is then removed from UiState. The prompt shows the raw page
     * URL.
     */
    private fun showPageSslError(error: PageError.Ssl) {
        val displayError = PageSslError(TranslationRequest.raw(error.url)) { result ->
            if (result) {
                error.handler.proceed()
            } else {
                error.handler.cancel()
            }
            mutableUiState.update { it.copy(certificateVerification = null) }
        }
        mutableUiState.update { it.copy(certificateVerification = displayError) }
    }

    /**
     * Chooses the message builder from the error type: web errors use their WebResourceError and
     * SSL errors use their SslError.
     */
    private fun getMessage(pageError: PageError): TranslationRequest {
        initialScreenRepository.webRegistration
        return when (pageError) {
            is PageError.Web -> getWebErrorMessage(error = pageError.error)
            is PageError.Ssl -> getSslErrorMessage(error = pageError.error)
        }
    }

    /**
     * A host lookup failure gets its own message. Any other web error uses a message that includes
     * the WebView's error description.
     */
    private fun getWebErrorMessage(error: WebResourceError): TranslationRequest {
        return if (error.errorCode == ERROR_HOST_LOOKUP) {
            TextKey.login_registration_error_message.build()
        } else {
            TextKey.login_registration_other_error_message.args(
                error.description.toString(),
            ).build()
        }
    }

    /**
     * Maps the SSL error's primaryError to a text key. SSL_DATE_INVALID shares the expired text,
     * and any unlisted code falls back to the not-yet-valid text.
     */
    private fun getSslErrorMessage(error: SslError) = when (error.primaryError) {
        SSL_UNTRUSTED -> TextKey.error_certificate_is_not_trusted
        SSL_EXPIRED -> TextKey.error_certificate_is_expired
        SSL_IDMISMATCH -> TextKey.error_certificate_hostname_mismatch
        SSL_NOTYETVALID -> TextKey.error_certificate_is_not_yet_valid
        SSL_DATE_INVALID -> TextKey.error_certificate_is_expired
        else -> TextKey.error_certificate_is_not_yet_valid
    }.build()

    // endregion


    // region UI models

    data class InitialDownloadResult(
        val info: DownloadInfo,
    )

    /**
     * Every nullable event field is null when nothing is pending. Each non-null event is cleared
     * by its own callback, except externalUrl and downloadResults.
     */
    data class UiState(
        val webViewState: WebViewState = WebViewState(),
        val loading: Boolean = false,
        val loadPage: LoadPage? = null,
        val externalUrl: ExternalUrl? = null,
        val downloadResults: InitialDownloadResult? = null,
        val permission: RequestPermission? = null,
        val pageError: WebViewUIEvent.PageError? = null,
        val certificateVerification: PageSslError? = null,
    )

    // endregion


    private companion object {
        const val REGISTRATION_ERROR_CODE = -2
    }
}
