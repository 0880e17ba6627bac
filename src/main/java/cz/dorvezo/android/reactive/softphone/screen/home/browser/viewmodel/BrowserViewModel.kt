/*
 * Runs one home screen browser tab. It loads the tab's configured URL, builds the WebView settings
 * and feature list, and turns WebView callbacks into pending events held in UiState. Each event
 * carries a callback that the UI calls once the event is handled, and that callback clears the
 * event's field. webViewState is rebuilt whenever the user agent or the tab's IPC or permission
 * flags change, and it is bound into uiState. pageError is set on a failed load and cleared by
 * loadPage, and it decides what a refresh does.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.reactive.softphone.menu.CommonMenuItem
import cz.dorvezo.android.reactive.softphone.menu.DisplayMethod
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository.DeepLinkIntent
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository
import cz.dorvezo.android.reactive.softphone.repository.FilesRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.RuntimeInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.WebClientRepository
import cz.dorvezo.android.reactive.softphone.repository.WebDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenBrowserTab
import cz.dorvezo.android.reactive.softphone.repository.data.web.IpcCommunicator
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomescreenTabViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.bindTo
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.WebPage
import cz.dorvezo.android.reactive.softphone.webview.client.features.ApplicationDetails
import cz.dorvezo.android.reactive.softphone.webview.client.features.ApplicationDetails.Info
import cz.dorvezo.android.reactive.softphone.webview.client.features.BlobDownloader
import cz.dorvezo.android.reactive.softphone.webview.client.features.BlobDownloader.BlobData
import cz.dorvezo.android.reactive.softphone.webview.client.features.CustomJavaScript
import cz.dorvezo.android.reactive.softphone.webview.client.features.CustomTab
import cz.dorvezo.android.reactive.softphone.webview.client.features.DownloadsObserver
import cz.dorvezo.android.reactive.softphone.webview.client.features.FileChooser
import cz.dorvezo.android.reactive.softphone.webview.client.features.FullscreenVideoPlayback
import cz.dorvezo.android.reactive.softphone.webview.client.features.IpcCommunication
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageErrorObserver
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageErrorObserver.PageError
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageStateObserver
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageStateObserver.PageState
import cz.dorvezo.android.reactive.softphone.webview.client.features.Permissions
import cz.dorvezo.android.reactive.softphone.webview.client.features.Permissions.Permission
import cz.dorvezo.android.reactive.softphone.webview.client.features.UrlInterceptor
import cz.dorvezo.android.reactive.softphone.webview.client.features.WebMediaControl
import cz.dorvezo.android.reactive.softphone.webview.component.WebViewState
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

/** Used for displaying browser tab on Homescreen. */
class BrowserViewModel @AssistedInject constructor(
	@Assisted tabId: String,
	homescreenConfigRepository: HomescreenConfigRepository,
	private val deviceFeatureRepository: DeviceFeatureRepository,
	private val webDownloaderRepository: WebDownloaderRepository,
	private val webClientRepository: WebClientRepository,
	private val deepLinkRepository: DeepLinkRepository,
	private val runtimeInfoRepository: RuntimeInfoRepository,
	private val filesRepository: FilesRepository,
	private val loggerFactory: LoggerFactory,
	private val navigator: AppNavigator,
) : HomescreenTabViewModel<HomescreenBrowserTab>(tabId, homescreenConfigRepository),
	UiStateOwner<BrowserViewModel.UiState> {

	/**
	 * Each URL value emitted from the tab configuration is passed to loadPage by the init block.
	 */
	private val baseUrl = flatMapTabConfig { it.url }
	/**
	 * This is non-null only after a web error and until the next loadPage. refreshPage reads it to
	 * choose between a reload and a fresh load.
	 */
	private val pageError = MutableStateFlow<PageError.Web?>(null)
	/**
	 * Any emission from the three inputs builds a whole new WebViewState, so toggling allowIPC or
	 * allowPermissionRequests replaces the feature list.
	 */
	private val webViewState = combine(
		webClientRepository.defaultUserAgent,
		flatMapTabConfig { it.allowIPC },
		flatMapTabConfig { it.allowPermissionRequests },
		::createWebViewState,
	)

	/**
	 * The communicator lives in viewModelScope and uses tabId as its token. It exposes two
	 * features to the page: device performance and opening an external URL.
	 */
	private val ipcCommunicator =
		webClientRepository.getIpcCommunicator(viewModelScope) {
			webViewToken = tabId

			features {
				add(
					object : IpcCommunicator.Feature.DevicePerformance {
						// This is a getter, so the level is read again on each access rather than
						// fixed at creation.
						override val devicePerformance get() = getDevicePerformance()
					}
				)
				add(
					object : IpcCommunicator.Feature.ExternalUrl {
						// URLs opened by the page go the same way as intercepted links: they
						// become an ExternalUrl event.
						override fun openUrl(url: String) = onShowExternalUrl(Uri.parse(url))
					}
				)
			}
		}

	/**
	 * These two objects are shared across every rebuilt WebViewState. The player from
	 * webMediaControl is handed to WebViewState, and downloadFile uses blobDownloader to resolve
	 * blob: URLs.
	 */
	private val webMediaControl = WebMediaControl()
	private val blobDownloader = BlobDownloader()

	/**
	 * The state starts from defaults, and each webViewState emission replaces only that one field.
	 */
	private val mutableUiState = mutableUiState(
		initialValue = UiState(),
		webViewState bindTo { copy(webViewState = it) },
	)

	override val uiState = mutableUiState.asUiState()

	/**
	 * onPageStateChanged casts this back to AppBarConfig to reach stateInternal, so it must stay
	 * an AppBarConfig instance.
	 */
	val appBarConfig: HomeViewModel.AppBarConfiguration = AppBarConfig()

	init {
		baseUrl.inScope { loadPage(it) }
	}

	fun onRefresh(webView: WebView) = refreshPage(webView)

	/**
	 * Back first walks the WebView history. Only when that history is empty does it pop the app
	 * back stack.
	 */
	fun onBackPressed(webView: WebView) {
		if (webView.canGoBack()) {
			webView.goBack()
		} else {
			navigator.popBackStack()
		}
	}

	private fun createWebViewState(
		webUserAgent: String?,
		ipcEnabled: Boolean,
		permissionRequestsEnabled: Boolean,
	) = WebViewState(
		viewModelScope,
		Bundle(),
		webMediaControl.player,
		{
			// The user agent comes from the repository and may be null. The page can run
			// JavaScript, open windows without a gesture and autoplay media.
			setUserAgentString(webUserAgent)
			setJavaScriptEnabled(true)
			setJavaScriptCanOpenWindowsAutomatically(true)
			setMediaPlaybackRequiresUserGesture(false)
			setSupportMultipleWindows(true)
			setSupportZoom(true)
			setBuiltInZoomControls(true)
			// Pinch zoom is on, but the on-screen zoom buttons are hidden.
			setDisplayZoomControls(false)
		},
		{
			add(PageStateObserver(::onPageStateChanged))
			add(PageErrorObserver(::onPageError))
			add(DownloadsObserver(::downloadFile))
			add(UrlInterceptor.default(::onShowExternalUrl))
			// Every URL this interceptor receives is passed to handleDeeplink, with {
			// it.absolute() } as its first argument.
			add(UrlInterceptor({ it.absolute() }, ::handleDeeplink))
			add(FileChooser(callback = FileChooserCallback()))
			add(CustomTab(::onShowExternalUrl))
			add(FullscreenVideoPlayback(::onShowCustomView))
			// The app info is read once each time the state is built, so it is a snapshot.
			add(ApplicationDetails(getAppInfo()))
			add(CustomJavaScript(::getCustomJavaScript))
			add(webMediaControl)
			add(blobDownloader)

			// Both of these features are added only when the tab configuration enables them.
			if (permissionRequestsEnabled) {
				add(Permissions(::onRequestPermissions))
			}
			if (ipcEnabled) {
				add(IpcCommunication("Dorvezo", ipcCommunicator.messenger, loggerFactory))
			}
		},
	)

	/**
	 * The old error is cleared first, so that a later refresh does a plain reload. The LoadPage
	 * event clears itself through its callback.
	 */
	private fun loadPage(url: String) {
		pageError.update { null }
		mutableUiState.update {
			copy(
				loadPage = WebViewUIEvent.LoadPage(
					WebPage.Url(url),
					{ mutableUiState.update { copy(loadPage = null) } },
				)
			)
		}
	}

	/**
	 * If a load of some URL failed, pageError holds that URL, so refresh calls loadPage with it
	 * instead of webView.reload().
	 */
	private fun refreshPage(webView: WebView) {
		pageError.value.let { error ->
			if (error == null) {
				webView.reload()
			} else {
				loadPage(error.url)
			}
		}
	}

	/**
	 * The error is stored for refreshPage. Dismissing the event clears only the UI field, and
	 * pageError stays set until the next loadPage.
	 */
	private fun showPageError(error: PageError.Web) {
		pageError.update { error }
		val event = WebViewUIEvent.PageError(
			TranslationRequest.raw(error.error.description.toString()),
			{ mutableUiState.update { copy(pageError = null) } }
		)
		mutableUiState.update { copy(pageError = event) }
	}

	/**
	 * The SSL decision waits for the user: proceed or cancel is called on the handler, then the
	 * event is cleared. SSL errors are never stored in pageError.
	 */
	private fun showPageSslError(error: PageError.Ssl) {
		val event = WebViewUIEvent.PageSslError(TranslationRequest.raw(error.url)) { proceed ->
			if (proceed) {
				error.handler.proceed()
			} else {
				error.handler.cancel()
			}
			mutableUiState.update { copy(certificateVerification = null) }
		}
		mutableUiState.update { copy(certificateVerification = event) }
	}

	/**
	 * Each of the three profiles maps to one level, and the current value is read on every call.
	 */
	private fun getDevicePerformance(): IpcCommunicator.Feature.DevicePerformance.Level {
		return deviceFeatureRepository.deviceFeatures.value.performanceProfile.let {
			when (it) {
				DeviceFeatureRepository.PerformanceProfile.Low -> IpcCommunicator.Feature.DevicePerformance.Level.LOW
				DeviceFeatureRepository.PerformanceProfile.Medium -> IpcCommunicator.Feature.DevicePerformance.Level.MEDIUM
				DeviceFeatureRepository.PerformanceProfile.High -> IpcCommunicator.Feature.DevicePerformance.Level.HIGH
			}
		}
	}

	private fun getAppInfo(): ApplicationDetails.Info {
		return runtimeInfoRepository.runtimeInfo.value.let { info ->
			Info(info.buildNumber, info.commitish, info.platformVersion)
		}
	}

	/**
	 * copy fills its first parameter, showProgress, so the progress indicator follows isLoading.
	 */
	internal fun onPageStateChanged(pageState: PageState) {
		(appBarConfig as AppBarConfig).stateInternal.update { it.copy(pageState.isLoading) }
	}

	internal fun onPageError(pageError: PageError) {
		when (pageError) {
			is PageError.Web -> showPageError(pageError)
			is PageError.Ssl -> showPageSslError(pageError)
		}
	}

	/**
	 * This returns true for application intents and SDK commands and false for Unknown links. The
	 * result goes back to the UrlInterceptor.
	 */
	internal fun handleDeeplink(url: Uri): Boolean {
		return when (deepLinkRepository.parseDeepLink(url)) {
			is DeepLinkIntent.ApplicationIntent -> true
			is DeepLinkIntent.SDKCommand -> true
			is DeepLinkIntent.Unknown -> false
		}
	}

	/**
	 * The callback is wrapped only when the repository provides one, so a null onResult stays
	 * null.
	 */
	internal fun getCustomJavaScript(url: Uri): CustomJavaScript.JavaScript {
		return webClientRepository.getCustomJavaScript(url).let { script ->
			CustomJavaScript.JavaScript(
				script.script,
				script.onResult?.let { callback ->
					{ jsonValue -> callback(jsonValue) }
				},
			)
		}
	}

	internal fun downloadFile(info: DownloadsObserver.DownloadInfo) {
		// MainScope is not tied to the view model, so this coroutine is not cancelled when the
		// view model is cleared.
		MainScope().launch {
			// A blob: URL is first resolved through blobDownloader. If that fails, the download is
			// dropped without any event.
			val downloadUrl =
				if (info.url.startsWith("blob:")) {
					blobDownloader.download(
						BlobData(info.url, info.mimetype)
					).getOrElse {
						return@launch
					}
				} else {
					info.url
				}
			// The file name is guessed from the resolved URL, which the request below also uses.
			val filename = URLUtil.guessFileName(downloadUrl, info.contentDisposition, info.mimetype)
			// The file is saved in the public Downloads directory under the guessed name.
			val dest = Uri.fromFile(
				File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					filename,
				)
			)
			// The cookie is looked up with the original info.url, not the resolved downloadUrl.
			val request = WebDownloaderRepository.DownloadRequest(
				downloadUrl,
				info.mimetype,
				"",
				// No cookies are stored for the URL when getCookie returns null
				CookieManager.getInstance().getCookie(info.url) ?: "",
				dest,
				true,
			)

			// collect() suspends until the download flow completes and ignores every value it
			// emits.
			webDownloaderRepository.downloadFile(request).collect()
		}
	}

	/**
	 * This connects the FileChooser feature to the UI state. The capture URIs come from the
	 * temporary image and video URIs in filesRepository.
	 */
	private inner class FileChooserCallback : FileChooser.Callback {
		override fun onRequest(request: FileChooser.Request) {
			onSelectFiles(request)
		}

		override fun createImageCaptureUri() = Uri.parse(filesRepository.temporaryImageUri)

		override fun createVideoCaptureUri() = Uri.parse(filesRepository.temporaryVideoUri)
	}

	/**
	 * The chosen URIs are passed as an array to the WebView's filePathCallback, and then the
	 * chooser event is cleared.
	 */
	private fun onSelectFiles(request: FileChooser.Request) {
		mutableUiState.update {
			copy(
				fileChooser = WebViewUIEvent.ShowFileChooser(request.chooserConfig) {
					request.filePathCallback.onReceiveValue(it.toTypedArray())
					mutableUiState.update { copy(fileChooser = null) }
				},
			)
		}
	}

	/**
	 * Here "granted" means every requested permission was granted, or the result list is empty.
	 * For example, [(camera,true),(mic,false)] gives false, and an empty list gives true.
	 */
	internal fun onRequestPermissions(permission: Permission) {
		mutableUiState.update {
			copy(
				permission = WebViewUIEvent.RequestPermission(permission.ids) {
					permission.resultCallback.invoke(it.isEmpty() || it.all { (_, granted) -> granted })
					mutableUiState.update { copy(permission = null) }
				},
			)
		}
	}

	/**
	 * Only one pending URL is kept, so a new call replaces an unhandled earlier one.
	 */
	internal fun onShowExternalUrl(url: Uri) {
		mutableUiState.update {
			copy(
				externalUrl = WebViewUIEvent.ExternalUrl(url.toString()) {
					mutableUiState.update { copy(externalUrl = null) }
				}
			)
		}
	}

	/**
	 * A null view clears the fullscreen view.
	 */
	internal fun onShowCustomView(view: View?) {
		return mutableUiState.update { copy(fullscreenViewState = view) }
	}

	/**
	 * The app bar starts with no progress and has a single settings menu item, which navigates to
	 * ReactiveRoutes.Forms.
	 */
	private inner class AppBarConfig : HomeViewModel.AppBarConfiguration {
		val stateInternal = MutableStateFlow(
			HomeViewModel.AppBarConfiguration.UiState(
				showProgress = false,
				menuData = listOf(
					MenuItem(CommonMenuItem.settings(), DisplayMethod.NeverShown) {
						navigator.navigateTo {
							destination(ReactiveRoutes.Forms)
						}
					},
				)
			)
		)

		override val state = stateInternal.asStateFlow()
	}

	/**
	 * Each nullable event field is a pending one-shot request for the UI, and null means none. The
	 * fields are independent of each other.
	 */
	data class UiState(
		val webViewState: WebViewState = WebViewState(),
		val loadPage: WebViewUIEvent.LoadPage? = null,
		val externalUrl: WebViewUIEvent.ExternalUrl? = null,
		val fileChooser: WebViewUIEvent.ShowFileChooser? = null,
		val permission: WebViewUIEvent.RequestPermission? = null,
		val pageError: WebViewUIEvent.PageError? = null,
		val certificateVerification: WebViewUIEvent.PageSslError? = null,
		val fullscreenViewState: View? = null,
	)

	/**
	 * The assisted factory takes the tab id as its only argument.
	 */
	@AssistedFactory
	interface Factory : HiltViewModelFactory<String, BrowserViewModel>
}
