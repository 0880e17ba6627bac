/*
 * Loads the initial screen's webRegistrationUrl in a WebView and watches its navigations for links
 * that start with a provisioning scheme from SupportedSchemesService. Such a link is parsed into a
 * cloud account and downloaded instead of being loaded. A cscLink carried by the route is tried
 * first, and the page is skipped only when that link starts a download. The progress bar follows
 * page loads and the download, and the WebView is disabled while the download is busy. Its state
 * is saved in onSaveInstanceState and restored on recreation.
 */
package cz.dorvezo.cloudsoftphone.registration

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView

import cz.dorvezo.ali.Log
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.browser.WebViewClientWrapper
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.cloudsoftphone.CloudLoginScreen
import cz.dorvezo.cloudsoftphone.databinding.WebRegistrationBinding
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenService
import cz.dorvezo.cloudsoftphone.provisioning.ThemedCloudAccountFactory
import cz.dorvezo.deeplink.SupportedSchemesService
import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.startup.Embryo

import javax.inject.Inject

/**
 * Registration on the configured web page. The page finishes by opening a provisioning (CSC)
 * link, whose account is then downloaded.
 */
class WebRegistrationActivity @Inject constructor(
    themeRepository: ThemeRepository,
) : CloudLoginScreen<RegistrationRoutes.WebLogin>(themeRepository) {

    private lateinit var binding: WebRegistrationBinding
    /**
     * Set only by tryDownload after a link parsed and its download started; onCreate uses it to
     * tell a started download from a provisioning link that failed to parse.
     */
    private var downloadStarted = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(routeData: RegistrationRoutes.WebLogin, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        binding = WebRegistrationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyLoginTheme(binding.root, null)

        // A CSC link given with the route needs no web page.
        if (routeData.cscLink?.let(::tryDownload) == true && downloadStarted) {
            return
        }

        // The registration page is run with JavaScript and DOM storage on; the matching lint
        // warning is suppressed on onCreate.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // The web view chains its clients: this one is added as a wrapper and passes on what it doesn't handle.
        binding.webView.addWebViewClientWrapper(object : WebViewClientWrapper() {
            override fun getJsInterfaceName(): String? = null

            // Returning true keeps the WebView from loading a provisioning link; every other URL
            // goes on to the wrapped client chain.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                tryDownload(request.url.toString()) || super.shouldOverrideUrlLoading(view, request)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
            }
        })

        // Unlike the other login screens, no status view is passed here; the busy state drives
        // only the progress bar and the WebView.
        observeDownload(null) { busy ->
            binding.progressBar.visibility = if (busy) View.VISIBLE else View.GONE
            binding.webView.isEnabled = !busy
        }

        // A fresh start, or a restoreState that returns null, loads the registration URL from the
        // beginning; otherwise the restored history is kept.
        if (savedInstanceState == null || binding.webView.restoreState(savedInstanceState) == null) {
            binding.webView.loadUrl(Embryo.getService(InitialScreenService::class.java).initialScreen.webRegistrationUrl)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // binding is lateinit, so touching it before onCreate has set it would throw.
        if (::binding.isInitialized) {
            binding.webView.saveState(outState)
        }
    }

    /**
     * Starts the download when [url] is a provisioning link.
     * @return true if [url] was a provisioning link
     */
    private fun tryDownload(url: String): Boolean {
        // The schemes are fetched again on each call, for the route link and for every navigation.
        val schemes = Embryo.getService(SupportedSchemesService::class.java)
            .getSupportedSchemes(SupportedScheme.Type.Provisioning)
        // The scheme must be followed by ':'; with scheme "abc", "abc:x" matches but "abcd:x" does
        // not.
        if (schemes.none { url.startsWith("${it.value}:") }) {
            return false
        }
        // An exception from parseCSCLink counts the same as a null result.
        val account = runCatching { ThemedCloudAccountFactory.parseCSCLink(url, schemes) }.getOrNull()
        if (account == null) {
            LOG.warning("Provisioning link from the registration page does not parse")
            // Still true, so the WebView does not try to load a link it cannot parse.
            return true
        }
        // Set before startDownload, so the flag is already true when onCreate checks it after
        // tryDownload returns.
        downloadStarted = true
        startDownload(account)
        return true
    }

    companion object {
        private val LOG = Log(WebRegistrationActivity::class.java)
    }
}
