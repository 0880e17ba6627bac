/*
 * Prefills the cloud id and password from the bundled login configuration, lets a CSC link carried
 * by the route replace them, and shows the typed entry, the QR scan entry or both according to
 * signInOption. Submitting the fields and scanning a code each turn the input into a
 * ThemedCloudAccount and hand it to startDownload. A failed parse only logs and leaves the screen
 * as it is. While observeDownload reports busy, both entries are disabled, so a second download
 * cannot be started from this screen. Up to two configured cloud links and the privacy policy link
 * open in an external viewer.
 */
package cz.dorvezo.cloudsoftphone

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.routes.QRScanner
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.cloudsoftphone.databinding.LoginBinding
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenService
import cz.dorvezo.cloudsoftphone.provisioning.ThemedCloudAccountFactory
import cz.dorvezo.cloudsoftphone.whitelabel.schema.WhitelabelSchema
import cz.dorvezo.deeplink.SupportedSchemesService
import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.WhitelabelUtil

import javax.inject.Inject

/**
 * Login with a cloud id and password, typed in, given by a CSC link or scanned from a QR code.
 */
class LoginActivity @Inject constructor(
    themeRepository: ThemeRepository,
) : CloudLoginScreen<RegistrationRoutes.UsernamePasswordLogin>(themeRepository) {

    private lateinit var binding: LoginBinding

    /**
     * Created as a property initializer, so the launcher exists before onCreate and before any
     * click on the scan layout can use it; results arrive in onQrScannerResult.
     */
    private val qrScannerLauncher = registerForNavigationResult(QRScanner.Contract, ::onQrScannerResult)

    override fun onCreate(routeData: RegistrationRoutes.UsernamePasswordLogin, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        // binding must be assigned before the theme and colour calls below, because
        // applyTextColors reads its views.
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyLoginTheme(binding.root, binding.status.status)
        applyTextColors()

        val initialScreen = Embryo.getService(InitialScreenService::class.java).initialScreen
        // Hardcoded credentials are shown first; a CSC link of the route replaces them.
        binding.cloudId.setText(initialScreen.hardcodedUsername)
        binding.password.setText(initialScreen.hardcodedPassword)
        // parseLink turns any failure into null, so a malformed or unsupported link leaves the
        // hardcoded credentials in place.
        routeData.cscLink?.let(::parseLink)?.let { account ->
            binding.cloudId.setText(ThemedCloudAccountFactory.formatToUsernameField(account))
            binding.password.setText(ThemedCloudAccountFactory.formatToPasswordField(account))
        }

        // 0 text only, 1 QR code only, 2 both, 3 none.
        val showText = initialScreen.signInOption == 0 || initialScreen.signInOption == 2
        // For example, signInOption 2 shows the input, the scan entry and the separator; 3 hides
        // all of them; a value outside 0 to 3 also hides all of them.
        val showQr = initialScreen.signInOption == 1 || initialScreen.signInOption == 2
        binding.inputLayout.visibility = if (showText) View.VISIBLE else View.GONE
        binding.submitContainer.visibility = if (showText) View.VISIBLE else View.GONE
        binding.scanLayout.visibility = if (showQr) View.VISIBLE else View.GONE
        binding.separator.visibility = if (showText && showQr) View.VISIBLE else View.GONE

        binding.submitContainer.setOnClickListener { onSubmit() }
        binding.scanLayout.setOnClickListener { qrScannerLauncher.launch(QRScanner) }
        setUpLinks(initialScreen)

        // The callback gets true while a download is busy; the submit container shows its progress
        // state and neither entry accepts clicks.
        observeDownload(binding.status.status) { busy ->
            binding.submitContainer.setProgressStatus(busy)
            binding.submitContainer.isEnabled = !busy
            binding.scanLayout.isEnabled = !busy
        }
    }

    private fun applyTextColors() {
        val text = themeRepository.getColor(Theme.Colors.CSPLoginText).value
        val inputText = themeRepository.getColor(Theme.Colors.CSPLoginInputText).value
        val inputHint = themeRepository.getColor(Theme.Colors.CSPLoginInputHint).value
        binding.scanText.setTextColor(text)
        binding.separatorText.setTextColor(text)
        listOf(binding.cloudId, binding.password).forEach {
            it.setTextColor(inputText)
            it.setHintTextColor(inputHint)
        }
        binding.submitContainer.setBackground(themeRepository.getImage(Theme.Images.CSPLoginSubmit).value)
    }

    private fun setUpLinks(initialScreen: InitialScreen) {
        val linkViews = listOf(binding.cloudLinks.link1, binding.cloudLinks.link2)
        // Children with a missing or empty title or url are dropped before indexing, so if the
        // first child lacks a url, the second child fills link1.
        val links = initialScreen.cloudLinksTree.children.mapNotNull { xml ->
            val title = xml.getChildValue("title")?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val url = xml.getChildValue("url")?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            title to url
        }
        // Only two link views exist, so any valid links after the second are not shown; a view
        // with no link is hidden.
        linkViews.forEachIndexed { index, view ->
            val link = links.getOrNull(index)
            view.visibility = if (link != null) View.VISIBLE else View.GONE
            if (link != null) {
                view.text = link.first
                view.setOnClickListener { openUrl(link.second) }
            }
        }
        bindPrivacyPolicy(binding.cloudLinks.linkPrivacyPolicy)
    }

    private fun bindPrivacyPolicy(view: TextView) {
        // The empty default hides the privacy policy link when no link is configured.
        val url = WhitelabelUtil.getResValue(this, WhitelabelSchema.privacyPolicyLink, "")
        view.visibility = if (url.isNotEmpty()) View.VISIBLE else View.GONE
        view.setOnClickListener { openUrl(url) }
    }

    private fun openUrl(url: String) {
        // Failures such as no activity being able to handle the URL are logged instead of crashing
        // the screen.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { LOG.error("Cannot open link", it) }
    }

    private fun onSubmit() {
        // A thrown exception and a null result both end as null here; the cloud id is trimmed but
        // the password is kept exactly as typed.
        val account = runCatching {
            ThemedCloudAccountFactory.parseLoginUserInput(
                binding.cloudId.text?.toString().orEmpty().trim(),
                binding.password.text?.toString().orEmpty(),
            )
        }.getOrNull()
        if (account == null) {
            LOG.warning("Login input does not form a cloud account")
            // Nothing is shown to the user beyond moving focus back to the cloud id field.
            binding.cloudId.requestFocus()
            return
        }
        startDownload(account)
    }

    private fun onQrScannerResult(result: NavigationResult<QRScanner.Result>) {
        // A cancelled or failed scan is ignored silently.
        if (result !is NavigationResult.Success) return
        // Scanned codes are tried in order, and the first one that parses as a provisioning link
        // wins.
        val account = result.result.codes.firstNotNullOfOrNull(::parseLink)
        if (account == null) {
            LOG.warning("No scanned code is a provisioning link")
            return
        }
        startDownload(account)
    }

    private fun parseLink(link: String): ThemedCloudAccount? = runCatching {
        // The supported provisioning schemes are looked up again on each parse.
        val schemes = Embryo.getService(SupportedSchemesService::class.java)
            .getSupportedSchemes(SupportedScheme.Type.Provisioning)
        ThemedCloudAccountFactory.parseCSCLink(link, schemes)
    }.getOrNull()

    companion object {
        private val LOG = Log(LoginActivity::class.java)
    }
}
