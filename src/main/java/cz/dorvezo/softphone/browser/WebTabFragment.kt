/*
 * Shows one browser tab: the fragment borrows a WebView owner from an activity-scoped registry
 * keyed by the tab id. It wires the tab's toolbar buttons, loading indicator, URL label, back
 * handling and options menu to that owner. The tab id comes from the arguments that create puts in
 * place and is read in onAttach, so it is set before onCreate looks up the tab's config and before
 * onCreateView asks the registry for the owner. Each start, resume, pause, stop and view-destroy
 * callback is forwarded to the registry with the tab id and screen. Load errors show either a
 * native error panel or custom HTML in a separate view, and hidePageError switches back to the web
 * content.
 */
package cz.dorvezo.softphone.browser

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cz.dorvezo.android.data.screen.AbstractScreen.Companion.activityViewModels
import cz.dorvezo.android.data.screen.backgesture.getOnBackPressedDispatcherOwner
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.WebTabFragmentBinding
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.BrowserOptions
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.browser.data.BrowserError
import cz.dorvezo.softphone.browser.data.WebTabErrorInfo
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class WebTabFragment : HomeFragment() {
    /**
     * Scoped to the activity, so it outlives this fragment's view; onDestroyView tells it whether
     * the view is only being recreated.
     */
    private val webFragmentWebViewOwnerRegistryViewModel by activityViewModels<WebFragmentWebViewOwnerRegistryViewModel>()
    private lateinit var tabId: AndroidTabId
    internal lateinit var binding: WebTabFragmentBinding
    internal lateinit var webViewOwner: WebViewOwner
    private lateinit var webTabService: WebTabService
    private lateinit var allowExportLogs: StateFlow<Boolean>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalArgumentException with this message when the arguments are missing or hold
        // something other than an AndroidTabId.
        val tabType = requireNotNull(arguments?.getSerializable(EXTRA_USE_CASE) as? AndroidTabId) {
            "Error: missing web view manager type"
        }
        this.tabId = tabType
    }
    
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        webTabService = getService(WebTabService::class.java)
        // The !! throws if webTabConfig has no entry for this tab. A null config maps to false.
        // Eager sharing with an initial false lets onPrepareMenu read .value synchronously, so the
        // log item stays hidden until the first config arrives.
        allowExportLogs = webTabService.webTabConfig[tabId]!!.map { it?.isLogExportAllowed == true }
            .stateIn(lifecycleScope, SharingStarted.Eagerly, false)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WebTabFragmentBinding.inflate(layoutInflater, container, false)
        // The error callbacks touch binding, which is reassigned on every onCreateView, so they
        // act on whichever view is current.
        webViewOwner = webFragmentWebViewOwnerRegistryViewModel.getWebViewOwner(
            tabId,
            requireScreen(),
            binding.webViewContainer,
            onReceiveError = { error -> displayPageError(error) },
            onConnectionRestored = { hidePageError() },
        )
        // Collection pauses below STARTED, resumes on the next start and ends when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                webViewOwner.pageLoading.collect { isLoading ->
                    binding.webViewLoadingIndicator.isVisible = isLoading
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                webViewOwner.currentUrl.collect { url ->
                    binding.url.text = url
                }
            }
        }
        // Bound to viewLifecycleOwner, so the dispatcher drops the callback when this view is
        // destroyed and re-adds it for the next view.
        getOnBackPressedDispatcherOwner().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            webViewOwner.onBackPressedCallback
        )
        binding.debugOverlay.isVisible = false
        binding.backButton.setOnClickListener { webViewOwner.tryHandleBackPressed() }
        binding.forwardButton.setOnClickListener { webViewOwner.tryHandleForwardPressed() }
        binding.homeButton.setOnClickListener { webViewOwner.goToOriginalBaseUrl() }

        // Apply browser options of a pending navigation action
        getNavigateAction()
            ?.takeIf { it.options is BrowserOptions }
            ?.let { webViewOwner.handleBrowserOptions(it.options as BrowserOptions) }
        // onSelected and onDeselected return early while webViewOwner is uninitialized, so the
        // current selection state is pushed here once the owner exists.
        if (isSelected()) {
            webViewOwner.onSelected()
        } else {
            webViewOwner.onUnselected()
        }
        return binding.root
    }

    override fun onStart() {
        // The registry is notified before the superclass call, and the same order is used in the
        // other lifecycle callbacks below.
        webFragmentWebViewOwnerRegistryViewModel.onStart(tabId, requireScreen())
        super.onStart()
    }

    override fun onResume() {
        webFragmentWebViewOwnerRegistryViewModel.onResume(tabId, requireScreen())
        super.onResume()
    }

    override fun onPause() {
        webFragmentWebViewOwnerRegistryViewModel.onPause(tabId, requireScreen())
        super.onPause()
    }

    override fun onStop() {
        webFragmentWebViewOwnerRegistryViewModel.onStop(tabId, requireScreen())
        super.onStop()
    }

    override fun onDestroyView() {
        // True unless the fragment is really being removed for good. For example, on rotation
        // isChangingConfigurations is true, so isRecreating is true even when isRemoving is also
        // true.
        val isRecreating = !isRemoving || homeActivity?.isChangingConfigurations == true || homeActivity?.isRecreatingForNewRoute == true
        webFragmentWebViewOwnerRegistryViewModel.onDestroy(tabId, requireScreen(), isRecreating)
        super.onDestroyView()
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.browser_menu, menu)
        super.onCreateMenu(menu, menuInflater)
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        // Reads the latest flag value. The item is re-evaluated only when the menu is prepared
        // again.
        menu.findItem(R.id.menu_browser_share_logs).isVisible = allowExportLogs.value
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when {
            menuItem.itemId == R.id.menu_browser_share_logs -> {
                webViewOwner.exportLogs()
                return true
            }
            menuItem.itemId == R.id.menu_browser_home -> {
                // This menu item reloads the page, while the toolbar home button loads the
                // original base URL.
                webViewOwner.reload()
                return true
            }
            else -> return super.onMenuItemSelected(menuItem)
        }
    }

    private fun displayPageError(browserError: BrowserError) {
        // with(WebTabErrorInfo) puts the companion's getErrorInfo extension in scope for
        // BrowserError.
        val errorInfo = with(WebTabErrorInfo) { browserError.getErrorInfo(requireContext(), tabId) }
        // An Optional is used here: custom HTML wins over the native panel whenever it is present.
        if (errorInfo.customHtml.isPresent) {
            showWebErrorView(errorInfo.customHtml.get())
        } else {
            showErrorView(browserError, errorInfo)
        }
    }

    private fun showErrorView(browserError: BrowserError, errorInfo: WebTabErrorInfo) {
        binding.webViewErrorContainer.isVisible = true
        binding.webViewContainer.isVisible = false
        binding.webViewErrorMessage.text = errorInfo.message
        binding.webViewErrorMessageDetailed.text = errorInfo.messageDetails

        // Every branch sets both buttons, because the panel is reused across errors and would
        // otherwise keep the visibility left by the previous error.
        when (browserError) {
            BrowserError.NoInternet,
            is BrowserError.Other -> {
                binding.webViewSslErrorContinueButton.isVisible = false
                binding.webViewErrorRetryButton.isVisible = true
                // Hides the panel first so the reloaded page is visible. A new error arriving
                // during the reload shows the panel again.
                binding.webViewErrorRetryButton.setOnClickListener { hidePageError(); webViewOwner.reload() }
            }
            is BrowserError.JavaScriptInjectionError -> {
                binding.webViewSslErrorContinueButton.isVisible = false
                binding.webViewErrorRetryButton.isVisible = false
            }
            is BrowserError.SSLError -> {
                binding.webViewErrorRetryButton.isVisible = false
                binding.webViewSslErrorContinueButton.isVisible = true
                binding.webViewSslErrorContinueButton.setOnClickListener {
                    hidePageError()
                    // When handler is null, the click only hides the panel and the page stays
                    // blocked.
                    browserError.handler?.proceed()
                }
            }
        }
    }

    private fun showWebErrorView(customHtml: String) {
        binding.webViewWebErrorContainer.isVisible = true
        binding.webViewContainer.isVisible = false
        // The HTML is encoded as UTF-8 bytes and then Base64, with the "base64" encoding argument,
        // so characters such as % and # need no URL escaping. NO_PADDING drops trailing '='
        // characters.
        binding.webErrorPageView.loadData(
            Base64.encodeToString(customHtml.encodeToByteArray(), Base64.NO_PADDING),
            "text/html",
            "base64"
        )
    }

    /**
     * Hides both error containers, whichever one was shown, and restores the web content.
     */
    private fun hidePageError() {
        binding.webViewErrorContainer.isVisible = false
        binding.webViewWebErrorContainer.isVisible = false
        binding.webViewContainer.isVisible = true
    }

    override fun getImeBehavior(): InsetsBehavior = InsetsBehavior.SquishContent

    override fun onNavigateSmartLink(navigateAction: TabNavigation) {
        // A link that arrives before the view exists is ignored here. onCreateView later applies
        // the pending navigate action's browser options.
        if (!::webViewOwner.isInitialized) return
        if (navigateAction.options is BrowserOptions) {
            webViewOwner.handleBrowserOptions(navigateAction.options as BrowserOptions)
        }
    }

    override fun onDeselected() {
        super.onDeselected()
        if (!::webViewOwner.isInitialized) return
        webViewOwner.onUnselected()
    }

    override fun onSelected() {
        super.onSelected()
        if (!::webViewOwner.isInitialized) return
        webViewOwner.onSelected()
    }

    companion object {
        private const val EXTRA_USE_CASE = "extra_use_case"

        @JvmStatic
        fun create(tabType: AndroidTabId): WebTabFragment {
            val fragment = WebTabFragment()
            val arguments = Bundle().apply { putSerializable(EXTRA_USE_CASE, tabType) }
            fragment.arguments = arguments
            return fragment
        }
    }
}
