/*
 * Combines the phone number carried by the route with the typed passcode into a cloud account and
 * passes it to startDownload together with the route's stored confirmer response parsed by
 * Xml.parse. onCreate inflates and themes the view, wires the submit and retry buttons and ties
 * their enabled state to the busy flag reported by observeDownload. onSubmit does the parsing. The
 * route is stored in onCreate and read later by onSubmit, so a submit cannot work before onCreate
 * has run.
 */
package cz.dorvezo.cloudsoftphone.registration

import android.os.Bundle

import androidx.core.widget.doAfterTextChanged

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.cloudsoftphone.CloudLoginScreen
import cz.dorvezo.cloudsoftphone.databinding.LoginRegistrationPasscodeBinding
import cz.dorvezo.cloudsoftphone.provisioning.ThemedCloudAccountFactory

import javax.inject.Inject

/**
 * Verifies the passcode sent to the phone number and downloads the account it opens. The
 * confirmer's response is sent along with the download.
 */
class PasscodeActivity @Inject constructor(
    themeRepository: ThemeRepository,
) : CloudLoginScreen<RegistrationRoutes.PasscodeVerificationLogin>(themeRepository) {

    private lateinit var binding: LoginRegistrationPasscodeBinding
    /**
     * Kept because the click handler onSubmit needs the phone number and response long after
     * onCreate returns.
     */
    private lateinit var route: RegistrationRoutes.PasscodeVerificationLogin

    override fun onCreate(routeData: RegistrationRoutes.PasscodeVerificationLogin, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        route = routeData
        binding = LoginRegistrationPasscodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyLoginTheme(binding.root, binding.status.status)
        binding.passcode.setTextColor(themeRepository.getColor(Theme.Colors.CSPLoginInputText).value)
        binding.passcode.setHintTextColor(themeRepository.getColor(Theme.Colors.CSPLoginInputHint).value)
        binding.submitContainer.setBackground(themeRepository.getImage(Theme.Images.CSPLoginSubmit).value)

        // Submit is enabled only for a non-blank passcode, so a field holding only spaces keeps it
        // disabled.
        binding.passcode.doAfterTextChanged { binding.submitContainer.isEnabled = !it.isNullOrBlank() }
        // doAfterTextChanged fires only on later edits, so the initial empty state has to be set
        // here.
        binding.submitContainer.isEnabled = false
        binding.submitContainer.setOnClickListener { onSubmit() }
        // Retry goes back to the phone number screen to have a new passcode sent.
        binding.retry.setOnClickListener { appNavigator.popBackStack() }

        // While the download is busy, submit shows progress and retry is disabled, so the back
        // navigation of retry cannot run mid-download.
        observeDownload(binding.status.status) { busy ->
            binding.submitContainer.setProgressStatus(busy)
            binding.retry.isEnabled = !busy
        }
    }

    private fun onSubmit() {
        // Null text becomes an empty string and spaces are trimmed, so " 1234 " is sent as "1234".
        val passcode = binding.passcode.text?.toString().orEmpty().trim()
        // An exception from parsePhoneNumber is treated like a null result: a warning is logged
        // and the screen stays as it is, with submit still enabled.
        val account = runCatching { ThemedCloudAccountFactory.parsePhoneNumber(route.phoneNumber, passcode) }.getOrNull()
        if (account == null) {
            LOG.warning("Phone number and passcode do not form a cloud account")
            return
        }
        // An empty stored response reaches Xml.parse as null rather than as an empty string.
        startDownload(account, Xml.parse(route.response.takeIf { it.isNotEmpty() }))
    }

    companion object {
        private val LOG = Log(PasscodeActivity::class.java)
    }
}
