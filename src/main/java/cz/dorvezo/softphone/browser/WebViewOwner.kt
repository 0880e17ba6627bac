/*
 * Builds and drives the WebView of one browser tab. The constructor chains client wrappers and a
 * chrome client that sends full-screen video to FullScreenWebPlayerHandler and new windows to
 * WebViewCustomTabHandler. Coroutines on the view lifecycle scope follow the tab config and base
 * URL: they replace the IPC mediator, toggle content-URI interception, retune auto-refresh, and
 * navigate to each new base URL before draining queued BrowserOptions. navigateTo stores the
 * snippet that onPageStarted injects, so it runs before loadUrl, and listeners and the WebView are
 * released on the view lifecycle's ON_DESTROY.
 */
package cz.dorvezo.softphone.browser

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cz.dorvezo.android.data.screen.ui.ClientSideCertificateChooserOwner
import cz.dorvezo.browser.ContentUriWebInterface
import cz.dorvezo.browser.WebViewClientWrapper
import cz.dorvezo.browser.WebViewComponentsOwner
import cz.dorvezo.browser.WebViewLogProvider
import cz.dorvezo.commons.Disposable
import cz.dorvezo.commons.LifecycleDisposableHolder
import cz.dorvezo.contact.ContactPickerOwner
import cz.dorvezo.data.contenturi.ContentUriResolverService
import cz.dorvezo.deeplink.DeeplinkService
import cz.dorvezo.libsoftphone.InstanceExt
import cz.dorvezo.libsoftphone.badge.BadgeAddress
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.BrowserOptions
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.network.NetworkService
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.browser.data.BrowserError
import cz.dorvezo.softphone.browser.data.WebTabRefreshHandler
import cz.dorvezo.softphone.browser.ipc.capability.DefaultConferencingCapability
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.softphone.browser.ipc.jni.NativeExportLogsResultCallback
import cz.dorvezo.softphone.browser.ipc.mediator.DefaultAppReset
import cz.dorvezo.softphone.browser.ipc.mediator.DefaultContactSelect
import cz.dorvezo.softphone.browser.ipc.mediator.DefaultDeviceInfo
import cz.dorvezo.softphone.browser.ipc.mediator.DefaultOpenFile
import cz.dorvezo.softphone.browser.ipc.mediator.DefaultSelectFiles
import cz.dorvezo.softphone.browser.ipc.mediator.DefaultUrlHandling
import cz.dorvezo.softphone.browser.ipc.mediator.IPCMediator
import cz.dorvezo.softphone.browser.ipc.mediator.IPCMediatorImpl
import cz.dorvezo.softphone.browser.ipc.mediator.IPCMediatorScope
import cz.dorvezo.softphone.browser.ipc.mediator.IPCScope
import cz.dorvezo.softphone.browser.jni.InjectionResult
import cz.dorvezo.softphone.browser.jni.NativeJavaScriptSnippetService
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.FileChooserOwner
import cz.dorvezo.util.FragmentManagerOwner
import cz.dorvezo.util.Util
import cz.dorvezo.util.generateDeviceLogDefaultFileName
import cz.dorvezo.util.observeDisposing
import cz.dorvezo.util.shareDeviceLog
import cz.dorvezo.widget.DorvezoWebView

import java.util.function.Supplier

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun DorvezoWebView.awaitPageLoadComplete() {
    // If no load is in progress, the function returns at once; otherwise it resumes on the next
    // onPageFinished of whatever page is loading.
    if (!isLoading) return
    // Suspends until the current page finishes loading
    return suspendCancellableCoroutine {
        val wrapper = object : WebViewClientWrapper() {
            override fun getJsInterfaceName(): String? = null

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The wrapper removes itself before resuming, so a later page finish cannot resume
                // the same continuation a second time, which would throw IllegalStateException.
                this@awaitPageLoadComplete.removeWebViewClientWrapper(this)
                it.resume(Unit)
            }
        }
        addWebViewClientWrapper(wrapper)
        // If the waiting coroutine is cancelled, for example by collectLatest moving to a new base
        // URL, the wrapper is detached so it does not linger on the view.
        it.invokeOnCancellation {
            removeWebViewClientWrapper(wrapper)
        }
    }
}

/**
 * Owns WebView instance and its associated state (pageLoading, currentUrl, etc.).
 */
internal class WebViewOwner(
    private val context: Context,
    webTabService: WebTabService,
    webViewComponentsOwner: WebViewComponentsOwner,
    viewLifecycleOwner: LifecycleOwner,
    internal val tabId: AndroidTabId,
    private val onReceiveError: (BrowserError) -> Unit,
    onConnectionRestored: () -> Unit,
) {
    private val networkService = Embryo.getService(NetworkService::class.java)
    private val deeplinkService = Embryo.getService(DeeplinkService::class.java)
    private val sdkListenersService = Embryo.getService(SDKListenersService::class.java)
    private val urlBuilderService = Embryo.getService(UrlBuilderService::class.java)
    /**
     * This is added to the view as a client wrapper, and its shouldIntercept flag follows whether
     * the current config has an ipcUseCase.
     */
    internal val contentUriWebInterface =
        ContentUriWebInterface(Embryo.getService(ContentUriResolverService::class.java))

    /**
     * Set true in onPageStarted and false in onPageFinished, when the render process dies, or when
     * navigateTo stops on an injection error.
     */
    private val _pageLoading = MutableStateFlow(false)
    val pageLoading: StateFlow<Boolean> = _pageLoading.asStateFlow()

    /**
     * Fed by a URL listener registered in init; stays null until the view reports its first URL.
     */
    private val _currentUrl = MutableStateFlow<String?>(null)
    val currentUrl: StateFlow<String?> = _currentUrl.asStateFlow()

    /**
     * Throws IllegalArgumentException at construction if the service has no entry for this tab.
     * The entry is a flow whose values may be null, which the collectors below treat as no config.
     */
    private val webTabConfig = requireNotNull(webTabService.webTabConfig[tabId]) { "No config for tab $tabId" }

    /**
     * CONFLATED keeps only the newest unprocessed options. trySend never suspends, and options
     * that arrive while an earlier page is still loading overwrite one another.
     */
    private val _browserOptionsQueue = Channel<BrowserOptions>(Channel.CONFLATED)

    /**
     * Exposes the private callback as a plain OnBackPressedCallback, so callers can register it
     * but cannot drive onEnabled, onDisabled or onNavigated.
     */
    val onBackPressedCallback: OnBackPressedCallback
        get() = webViewOnBackPressedCallback

    /**
     * Written by navigateTo before each loadUrl and read by onPageStarted. An injection error is
     * also stored here, but it is never injected.
     */
    private var injectionResult: InjectionResult? = null

    private var webPlayerHandler: FullScreenWebPlayerHandler? = null
    private var webCustomTabHandler: WebViewCustomTabHandler? = null
    /**
     * Created, retuned or closed only by setupRefreshHandler; null while auto-refresh is off.
     */
    private var webTabRefreshHandler: WebTabRefreshHandler? = null

    /**
     * This is the parent the web view is currently attached to, so installTo and
     * detachFromContainer can remove it from there.
     */
    private var _container: ViewGroup? = null

    internal val webView = DorvezoWebView(context).apply {
        this.addWebViewClientWrapper(object : WebViewClientWrapper() {
            private val jsInterfaceName: String? = null

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Inject the JavaScript snippet if available and no errors
                (injectionResult as? InjectionResult.InjectionSnippet)?.snippet?.let { javascriptSnippet ->
                    view.evaluateJavascript(javascriptSnippet, null /* no result callback */)
                }

                // Note: failure from JS injection does not prevent IPC interface injection -> we still try to inject
                // the IPC communication snippet. If it fails, we've tried our best and keep going.
                ipcMediator.value?.onPageStarted(view)

                _pageLoading.value = true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                _pageLoading.value = false
            }

            override fun getJsInterfaceName(): String? {
                return jsInterfaceName
            }

            // The checks run in order and the first match wins; returning true cancels the
            // WebView's own load. Deep links go first, then user-initiated links an external app
            // accepts, then allowed intent: URLs, then any scheme the WebView does not support.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url
                val intent = Intent(Intent.ACTION_VIEW, url)

                when {
                    // The expression is non-null only when the deeplink service maps the URL, and
                    // in that case the navigation is triggered before true is returned.
                    deeplinkService.getNavigationIntent(intent)?.also {
                        it.trigger(this@apply.context)
                    } != null -> return true


                    // This applies only to navigations that come from a user gesture, so
                    // script-driven redirects do not open other apps this way.
                    request.hasGesture() &&
                        Util.tryHandleExternalIntent(this@WebViewOwner.context, intent) ->
                        return true

                    // An intent: URL is handled here only when the preference allows it and the
                    // full URL starts with one of DorvezoWebView.ALLOWED_INTENT_URIS. Otherwise it
                    // falls through to the scheme check below.
                    url.scheme == "intent" && GuiSoftphonePreferences.instance().allowedIntentUriInBrowserTab.get() &&
                        DorvezoWebView.ALLOWED_INTENT_URIS.any { url.toString().startsWith(it) } -> {
                        Util.handleIntentUrl(this@WebViewOwner.context, url.toString())
                        return true
                    }

                    !DorvezoWebView.KNOWN_SUPPORTED_SCHEMES_BY_WEBVIEW.contains(url.scheme) -> {
                        LOG.info("Dispatching unknown scheme $url to external app")

                        // we don't want to fail due to unknown scheme to resolve an attempt. But we want to try to resolve it
                        // for potential external application that knows how to handle it
                        tryResolveInExternalApp(url)
                        return true
                    }
                }

                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Errors for subresources such as images or scripts are ignored; only a failed
                // main document reaches onReceiveError.
                if (request != null && request.isForMainFrame) {
                    if (error != null && error.errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                        // The WebView cannot open this scheme, hand it over to an external app
                        tryResolveInExternalApp(request.url)
                        return
                    }
                    (onReceiveError)(
                        if (!networkService.isConnected) BrowserError.NoInternet
                        else BrowserError.Other(error?.description?.toString())
                    )
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The handler is passed along with the error, so whoever receives onReceiveError
                // holds it together with the SslError.
                super.onReceivedSslError(view, handler, error)
                (onReceiveError)(BrowserError.SSLError(handler, error))
            }

            // Returning true tells WebView that the app dealt with the dead renderer. Without it,
            // the app process would be terminated.
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                LOG.warning("Browser WebView render process gone. didCrash=${detail?.didCrash()}")

                _pageLoading.value = false

                // Clean up IPC mediator before destroying WebView
                ipcMediator.value?.close()
                ipcMediator.value = null
                detachFromContainer()

                this@apply.destroyAfterRenderProcessGone()
                (onReceiveError)(
                    BrowserError.Other("Web page renderer process was killed")
                )
                return true
            }
        })

        // The casts require webViewComponentsOwner to implement ClientSideCertificateChooserOwner,
        // FragmentManagerOwner, FileChooserOwner and PermissionRequestLauncherOwner. Otherwise
        // construction fails with ClassCastException.
        this.addWebViewClientWrapper(
            ClientCertificateInterface(webViewComponentsOwner as ClientSideCertificateChooserOwner)
        )

        this.addWebViewClientWrapper(contentUriWebInterface)

        val clientHandler =
            FullScreenWebPlayerHandler(this, webViewComponentsOwner as FragmentManagerOwner).also {
                webPlayerHandler = it
            }

        // Creating the handler registers it on viewLifecycleOwner, so popups still open are closed
        // when the view lifecycle is destroyed.
        val chromeTabHandler = WebViewCustomTabHandler(this@WebViewOwner.context, viewLifecycleOwner).also {
            webCustomTabHandler = it
        }

        // A single callback object forwards custom-view calls to the full-screen player handler
        // and tab calls to the popup handler created above.
        this.setWebChromeClient(
            ChromeClientHandler(
                tabId.tabId,
                webViewComponentsOwner as FileChooserOwner,
                object :
                    ChromeClientHandler.CustomViewCallback,
                    ChromeClientHandler.CustomTabCallback,
                    ChromeClientHandler.ClientHandlerCallback {

                    override fun onHideCustomTab(view: WebView) {
                        chromeTabHandler.onHideCustomTab(view)
                    }

                    override fun onHideCustomView() {
                        clientHandler.onHideCustomView()
                    }

                    override fun onShowCustomTab(
                        view: Supplier<WebView>,
                        isDialog: Boolean,
                        resultMsg: Message
                    ): Boolean {
                        return chromeTabHandler.onShowCustomTab(view, isDialog, resultMsg)
                    }

                    override fun onShowCustomView(view: View?) {
                        clientHandler.onShowCustomView(view)
                    }
                },
                webViewComponentsOwner as PermissionRequestLauncherOwner
            ).webChromeClient
        )

        val settings = this.settings
        // setSupportMultipleWindows(true), together with javaScriptCanOpenWindowsAutomatically, is
        // what makes WebView report new-window requests to the chrome client instead of loading
        // them in place.
        settings.apply {
            // Enable JavaScript
            javaScriptEnabled = true

            // Enable DOM storage
            domStorageEnabled = true

            // Enable database storage
            @Suppress("DEPRECATION")
            databaseEnabled = true

            // Allow opening file scheme urls
            allowFileAccess = true

            // Allow content scheme urls
            allowContentAccess = true

            // Allow double-tap zoom
            useWideViewPort = true
            // With useWideViewPort, this starts pages zoomed out so the content width fits the
            // screen.
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false

            // Allow media autoplay
            mediaPlaybackRequiresUserGesture = false

            // Allow most popups
            javaScriptCanOpenWindowsAutomatically = true

            // Enable zoom
            setSupportZoom(true)

            // Allow multiple windows
            setSupportMultipleWindows(true)
        }

        // Reset auto-refresh timer on user interaction
        setOnTouchListener { _, _ ->
            webTabRefreshHandler?.resetTimer()
            false // Return false to allow the event to continue propagating (e.g., to WebView for scrolling)
        }

        // canGoBack can change after each URL change, so the back callback re-evaluates its
        // enabled state here.
        addUrlListener {
            webViewOnBackPressedCallback.onNavigated()
        }
    }

    private val webViewOnBackPressedCallback: WebViewOnBackPressedCallback = WebViewOnBackPressedCallback(webView)

    /**
     * With SharingStarted.Lazily, the upstream starts on first collection, in init. value stays
     * null until the first URL arrives, so reset options and goToOriginalBaseUrl do nothing before
     * then.
     */
    private val baseUrl = urlBuilderService.getBaseUrl(tabId).stateIn(
        scope = viewLifecycleOwner.lifecycleScope,
        started = SharingStarted.Lazily,
        initialValue = null
    )

    /**
     * Non-null only while the config has both an ipcUseCase and a badgeAddress; replaced whenever
     * that pair changes.
     */
    internal val ipcMediator = MutableStateFlow<IPCMediator?>(null)

    init {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Mapping to the pair and applying distinctUntilChanged keeps unrelated config
                // changes, such as the refresh interval, from rebuilding the mediator.
                webTabConfig.filterNotNull().map { it.ipcUseCase to it.badgeAddress }
                    .distinctUntilChanged().collect { (ipcUseCase, badgeAddress) ->
                        ipcMediator.value?.close()
                        ipcMediator.value = null
                        if (ipcUseCase != null && badgeAddress != null) {
                            val newMediator = createIpcMediator(
                                context = context,
                                tabId = tabId,
                                ipcUseCase = ipcUseCase,
                                badgeAddress = badgeAddress,
                                fileChooserOwner = webViewComponentsOwner,
                                contactPickerOwner = webViewComponentsOwner,
                                permissionRequestLauncherOwner = webViewComponentsOwner
                            )
                            ipcMediator.value = newMediator

                            // The mediator is published before it is installed, so onPageStarted
                            // can already see it on the next page load.
                            newMediator.installTo(
                                webView, IPCScope.Dorvezo
                            )
                        }
                    }
            } finally {
                // This runs when the lifecycle scope cancels the collector, so the last mediator
                // is closed when the view is destroyed.
                ipcMediator.value?.close()
                ipcMediator.value = null
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // subscribeForBrowserOptions loops over the channel until it is closed or cancelled.
            // collectLatest cancels it when a new base URL arrives, then navigates and subscribes
            // again.
            baseUrl.filterNotNull().distinctUntilChanged().collectLatest { url ->
                navigateTo(url)
                subscribeForBrowserOptions()
            }
        }

        // Update contentUriWebInterface.shouldIntercept based on config's ipcUseCase
        viewLifecycleOwner.lifecycleScope.launch {
            // A null config turns interception off, because a null config has no ipcUseCase.
            webTabConfig.collect { config ->
                contentUriWebInterface.shouldIntercept = (config?.ipcUseCase != null)
            }
        }

        // Observe changes to refresh interval and update refresh handler dynamically
        viewLifecycleOwner.lifecycleScope.launch {
            // A null config maps to null, which closes the refresh handler. Because of
            // distinctUntilChanged, the handler is touched only when the interval actually
            // changes.
            webTabConfig.map { it?.autoRefreshIntervalSeconds }.distinctUntilChanged().collect {
                setupRefreshHandler(it)
            }
        }

        // Every disposable added below is bound to the ON_DESTROY event of viewLifecycleOwner.
        LifecycleDisposableHolder.create(
            viewLifecycleOwner, Lifecycle.Event.ON_DESTROY, LifecycleDisposableHolder.ReplayPolicy.OneShot
        ).apply {
            add(
                networkService.registerOnConnectivityGainedListener {
                    // When connectivity returns, the page is reloaded and the refresh countdown
                    // restarts, so a scheduled refresh does not follow right after.
                    reload()
                    webTabRefreshHandler?.resetTimer()
                    onConnectionRestored()
                }
            )
            add(
                ProcessLifecycleOwner.get().lifecycle.observeDisposing(object :
                    DefaultLifecycleObserver {
                    // ProcessLifecycleOwner reaches onStop when the whole app goes to the
                    // background, not when only this tab's view stops.
                    override fun onStop(owner: LifecycleOwner) = tryLeaveConference()
                })
            )
            // Ensure WebTab-initiated calls/conferences are hung up/ended when the WebTab is closed
            add(
                Disposable.fromRunnable {
                    tryLeaveConference()
                    // The leave request goes out before the view is destroyed, because the
                    // mediator is installed on that view.
                    webView.destroy()
                }
            )
            add(
                sdkListenersService.register(
                    Listeners.OnCallStateChanged { _, state ->
                        if (state == Call.State.Established) {
                            tryLeaveConference()
                        }
                    }
                )
            )

            // The disposable returned by addUrlListener is added here, so the URL listener is
            // removed on destroy along with the other registrations.
            add(webView.addUrlListener { _currentUrl.value = it })
        }
    }

    /**
     * Enabled only when the tab is selected and the view can go back. It starts disabled, and
     * _isEnabled copies that initial false.
     */
    private class WebViewOnBackPressedCallback(private val webView: WebView) :
        OnBackPressedCallback(false) {
        private var _isEnabled: Boolean = isEnabled

        fun onEnabled() {
            _isEnabled = true
            updateEnabledState()
        }

        fun onDisabled() {
            _isEnabled = false
            updateEnabledState()
        }

        fun onNavigated() {
            updateEnabledState()
        }

        /**
         * The dispatcher calls this only while the callback is enabled, that is, when canGoBack
         * was true at the last update.
         */
        override fun handleOnBackPressed() {
            webView.goBack()
        }

        private fun updateEnabledState() {
            isEnabled = _isEnabled && webView.canGoBack()
        }
    }

    /**
     * The view is removed from its previous parent first, because addView throws
     * IllegalStateException for a child that already has a parent.
     */
    fun installTo(container: ViewGroup) {
        _container?.removeView(webView)
        container.addView(webView)
        _container = container
    }

    fun onStartTemporaryDetach() {
        webView.onStartTemporaryDetach()
    }

    fun onFinishTemporaryDetach() {
        webView.onFinishTemporaryDetach()
    }

    fun detachFromContainer() {
        _container?.removeView(webView)
        _container = null
    }

    /**
     * Returns true when the back press was consumed by the page history. With false, the caller
     * should handle back itself.
     */
    fun tryHandleBackPressed(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    fun tryHandleForwardPressed(): Boolean {
        return if (webView.canGoForward()) {
            webView.goForward()
            true
        } else {
            false
        }
    }

    fun handleBrowserOptions(options: BrowserOptions) {
        // On a conflated channel, trySend replaces any pending options instead of queueing them.
        _browserOptionsQueue.trySend(options)
    }

    private suspend fun subscribeForBrowserOptions() {
        coroutineScope {
            for (options in _browserOptionsQueue) {
                // Each options entry waits until the current page has finished loading, so it is
                // not overridden by a load still in flight.
                webView.awaitPageLoadComplete()  // Wait for initial load
                processBrowserOptions(options)
            }
        }
    }

    /**
     * With reset, the tab returns to the base URL, which does nothing if it is still null.
     * Otherwise the URL is rebuilt from the options; if building yields null, only a requested
     * reload is done.
     */
    private fun processBrowserOptions(options: BrowserOptions) = when {
        options.reset -> baseUrl.value?.let { navigateToWithOptionalReload(it, options.reload) }

        else -> getMergedUri(options)?.let { url ->
            navigateToWithOptionalReload(url, options.reload)
        } ?: run {
            if (options.reload) webView.reload()
        }
    }

    /**
     * The web view token is tabId.tabId. File selection and contact picking are added only when
     * their owners are non-null, and the badge address is set last.
     */
    internal fun createIpcMediator(
        context: Context,
        tabId: AndroidTabId,
        ipcUseCase: ManagerUsecase,
        badgeAddress: BadgeAddress,
        fileChooserOwner: FileChooserOwner?,
        contactPickerOwner: ContactPickerOwner?,
        permissionRequestLauncherOwner: PermissionRequestLauncherOwner?
    ): IPCMediator {
        return IPCMediatorImpl(
            scope = IPCMediatorScope.Builder(context).apply {
                withWebViewToken(tabId.tabId)
                withManagerUsecase(ipcUseCase)
                withIPCCapability(DefaultDeviceInfo(context))
                withIPCCapability(DefaultUrlHandling(context))
                withIPCCapability(DefaultAppReset(context))
                withIPCCapability(
                    DefaultOpenFile(
                        context = context,
                        permissionRequestLauncherOwner = permissionRequestLauncherOwner
                    )
                )
                withIPCCapability(
                    DefaultConferencingCapability(
                        conferenceJoined = {
                            InstanceExt.Calls.Conferences.terminateAll(
                                "Entering $ipcUseCase conference"
                            )
                        }
                    )
                )
                if (fileChooserOwner != null) {
                    withIPCCapability(
                        DefaultSelectFiles(
                            context = context, fileChooserOwner = fileChooserOwner
                        )
                    )
                }

                if (contactPickerOwner != null) {
                    withIPCCapability(DefaultContactSelect(contactPickerOwner))
                }
                withBadgeAddress(badgeAddress)
            }.build()
        )
    }

    /**
     * With current URL A: target A plus reload reloads in place, keeping the stored snippet.
     * Target B navigates whether or not reload is set. Target A without reload does nothing.
     */
    private fun navigateToWithOptionalReload(url: String, forceReload: Boolean) {
        when {
            webView.url == url && forceReload -> {
                webView.reload()
            }
            forceReload -> {
                navigateTo(url)
            }
            webView.url != url -> {
                navigateTo(url)
            }
            else -> { /* navigate only when the URL has changed */
            }
        }
    }

    /**
     * Any exception from the URL builder is logged and turned into null, which
     * processBrowserOptions treats as having no URL to navigate to.
     */
    private fun getMergedUri(options: BrowserOptions) = try {
        urlBuilderService.buildUrlFromSmartLink(
            tabId = tabId, browserOptions = options
        )
    } catch (e: Exception) {
        LOG.error("Failed to build URL from command", e)
        null
    }

    fun goToOriginalBaseUrl() {
        baseUrl.value?.let(::navigateTo)
    }

    internal fun navigateTo(url: String) {
        // The snippet is looked up for the target URL and stored before loading, because
        // onPageStarted reads injectionResult to inject it.
        val jsResult = getWebViewJavaScriptSnippet(url)
        injectionResult = jsResult
        // An injection error stops the navigation entirely: the error is reported, the loading
        // flag is cleared, and loadUrl is not called.
        if (jsResult is InjectionResult.InjectionError) {
            onReceiveError(
                BrowserError.JavaScriptInjectionError(
                    title = jsResult.title, description = jsResult.description
                )
            )
            _pageLoading.value = false
            return
        }
        webView.loadUrl(url)
    }

    fun reload() {
        webView.reload()
    }

    /**
     * Pauses the view, the full-screen player and the refresh timer, and disables the back
     * callback so back presses bypass this tab while it is hidden.
     */
    fun onUnselected() {
        webView.onPause()
        webPlayerHandler?.onPaused()
        webTabRefreshHandler?.onUnselected()
        webViewOnBackPressedCallback.onDisabled()
    }

    /**
     * Resumes the view and the refresh timer and re-enables the back callback, which then turns on
     * only if the page can go back.
     */
    fun onSelected() {
        webView.onResume()
        webTabRefreshHandler?.onSelected()
        webViewOnBackPressedCallback.onEnabled()
    }

    fun exportLogs() {
        // Nothing happens without a mediator. A null file from the callback shares nothing.
        ipcMediator.value?.exportLogs(NativeExportLogsResultCallback { file ->
            if (file != null)
                shareDeviceLog(
                    arrayOf(file),
                    context,
                    generateDeviceLogDefaultFileName("webview"),
                    emptyList(),
                )
        })
    }

    /**
     * Sets up or updates the auto-refresh timer based on configuration changes.
     *
     * Behavior:
     * - **No interval**: closes and drops the existing handler
     * - **No handler yet**: creates a new WebTabRefreshHandler with the specified interval
     * - **Existing handler**: updates its interval to preserve elapsed time
     */
    internal fun setupRefreshHandler(autoRefreshIntervalSeconds: Int?) {
        // With no handler and an interval of 30, a handler is created. A later 60 updates that
        // handler's interval, and null closes it and clears the field.
        when {
            // Disabled - cleanup existing handler
            autoRefreshIntervalSeconds == null -> {
                webTabRefreshHandler?.close()
                webTabRefreshHandler = null
            }

            // Enabled and refresh handler doesn't exist yet - create it
            webTabRefreshHandler == null -> {
                // The handler's only action is reload.
                webTabRefreshHandler = WebTabRefreshHandler(autoRefreshIntervalSeconds) {
                    reload()
                }
            }

            // Enabled and refresh handler exists - just update the interval
            else -> webTabRefreshHandler?.updateAutoRefreshTime(autoRefreshIntervalSeconds)
        }
    }

    private fun getWebViewJavaScriptSnippet(
        url: String
    ): InjectionResult? = NativeJavaScriptSnippetService.getJavaScriptForInjection(
        url = url, tabId = tabId
    )

    private fun tryLeaveConference() {
        // This does nothing when no mediator is installed.
        ipcMediator.value?.sendLeaveConferencingRoomRequest()
    }

    /**
     * Opens [uri] in an external app if one can handle it; any failure is captured in the result.
     */
    private fun tryResolveInExternalApp(uri: Uri): Result<Unit> =
        kotlin.runCatching {
            // The activity starts only when Util.isCallableIntent accepts the intent. Otherwise
            // nothing opens, yet success is still returned.
            Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .takeIf { Util.isCallableIntent(it) }?.let {
                    context.startActivity(it)
                }
            return Result.success(Unit)
        }

    companion object {
        private val LOG = WebViewLogProvider.createLog(WebViewOwner::class.java)
    }
}
