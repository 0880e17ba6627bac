/*
 * Collects a call code and a phone number, sends "+" plus the code plus the number's digits, with
 * the matching country's ISO code, to PhoneConfirmationRepository, and navigates to the passcode
 * route on success, carrying that number and the confirmer's response. The countries come from the
 * native CountryInfoUtil, limited to the initial screen's supported countries; the first is
 * preselected and the picker is shown only when there are several. confirmation holds the running
 * confirmation job, and updateNextEnabled reads it, so Next stays disabled while a confirmation
 * runs and is re-evaluated when it ends.
 */
package cz.dorvezo.cloudsoftphone.registration

import android.os.Bundle
import android.view.View

import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope

import cz.dorvezo.ali.Log
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository.PhoneConfirmationResult
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.cloudsoftphone.CloudLoginScreen
import cz.dorvezo.cloudsoftphone.databinding.LoginRegistrationPhoneBinding
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenService
import cz.dorvezo.startup.Embryo

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Login by phone number: the number is confirmed by the phone number confirmer, then the
 * passcode screen follows.
 */
class PhoneActivity @Inject constructor(
    themeRepository: ThemeRepository,
) : CloudLoginScreen<RegistrationRoutes.PhoneNumberLogin>(themeRepository) {

    /**
     * Lets onNext fetch the repository from the singleton component when Next is pressed, instead
     * of having it injected through the constructor.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PhoneActivityEntryPoint {
        val phoneConfirmationRepository: PhoneConfirmationRepository
    }

    private lateinit var binding: LoginRegistrationPhoneBinding
    /**
     * Filled in onCreate. If the native call returns no countries, selectedCountry never matches
     * and onNext returns without doing anything.
     */
    private var countries: List<CountryData> = emptyList()
    /**
     * Null when no confirmation is running; the job's finally block sets it back to null.
     */
    private var confirmation: Job? = null

    override fun onCreate(routeData: RegistrationRoutes.PhoneNumberLogin, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        binding = LoginRegistrationPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyLoginTheme(binding.root, binding.status.status)
        val textColor = themeRepository.getColor(Theme.Colors.CSPLoginText).value
        binding.countryTitle.setTextColor(textColor)
        binding.phone.setTextColor(themeRepository.getColor(Theme.Colors.CSPLoginInputText).value)
        binding.phone.setHintTextColor(themeRepository.getColor(Theme.Colors.CSPLoginInputHint).value)

        val initialScreen = Embryo.getService(InitialScreenService::class.java).initialScreen
        // Per CountryInfoUtil, an empty supported list asks for every known country.
        countries = CountryInfoUtil.fetchCountryData(initialScreen.supportedCountries).toList()
        // The first supported country is preselected.
        countries.firstOrNull()?.let { country ->
            binding.countryTitle.text = country.name
            // The call code goes in as stored; onNext and selectedCountry strip a leading '+', so
            // both "+44" and "44" select the same country.
            binding.countryCode.setText(country.callCode)
        }
        // With zero or one country there is nothing to choose, so the picker is hidden.
        binding.countryLayout.visibility = if (countries.size > 1) View.VISIBLE else View.GONE

        binding.phone.doAfterTextChanged { updateNextEnabled() }
        binding.countryCode.doAfterTextChanged { updateNextEnabled() }
        binding.next.setOnClickListener { onNext() }
        // The text listeners fire only on later edits, so the initial state is computed here; with
        // both fields empty Next starts disabled.
        updateNextEnabled()
    }

    private fun updateNextEnabled() {
        // `!= true` makes a null job count as not running, the same as a finished one.
        binding.next.isEnabled = confirmation?.isActive != true &&
            !binding.phone.text.isNullOrBlank() && !binding.countryCode.text.isNullOrBlank()
    }

    /**
     * The country is the one whose call code was typed; with several, the preselected one wins.
     */
    private fun selectedCountry(callCode: String): CountryData? =
        countries.firstOrNull { it.callCode.trimStart('+') == callCode }

    private fun onNext() {
        // Spaces and a leading '+' are removed, so " +44 " becomes "44".
        val callCode = binding.countryCode.text?.toString().orEmpty().trim().trimStart('+')
        // Only digits are kept, so "12-34 56" becomes "123456".
        val number = binding.phone.text?.toString().orEmpty().filter { it.isDigit() }
        // A call code matching no country stops here with no message and leaves Next enabled.
        val country = selectedCountry(callCode) ?: return
        // For example, code "44" and number "123456" give "+44123456".
        val numberWithPrefix = "+$callCode$number"

        val repository = EntryPointAccessors.fromApplication(this, PhoneActivityEntryPoint::class.java)
            .phoneConfirmationRepository
        // Shown before the job starts and hidden again in the job's finally block.
        binding.status.status.visibility = View.VISIBLE
        // Launched in lifecycleScope, so the job is cancelled with the activity; the finally block
        // still runs then.
        confirmation = lifecycleScope.launch {
            try {
                // Each result the flow emits is handled. Success navigates with the response,
                // turning a null response into an empty string. Error is only logged, and the user
                // can press Next again once the flow ends.
                repository.confirmPhoneNumber(numberWithPrefix, country.iso2, emptySet()).collect { result ->
                    when (result) {
                        is PhoneConfirmationResult.Success -> appNavigator.navigateTo(
                            RegistrationRoutes.PasscodeVerificationLogin(
                                phoneNumber = numberWithPrefix,
                                response = result.result.orEmpty(),
                            )
                        )
                        is PhoneConfirmationResult.Error -> LOG.warning("Phone number confirmation failed: %s", result)
                    }
                }
            } finally {
                // Runs on normal end, on failure and on cancellation: it hides the status, clears
                // the job and re-enables Next if the fields allow it.
                binding.status.status.visibility = View.INVISIBLE
                confirmation = null
                updateNextEnabled()
            }
        }
        // The launched job is already active, so this call disables Next right away and prevents a
        // second confirmation.
        updateNextEnabled()
    }

    companion object {
        private val LOG = Log(PhoneActivity::class.java)
    }
}
