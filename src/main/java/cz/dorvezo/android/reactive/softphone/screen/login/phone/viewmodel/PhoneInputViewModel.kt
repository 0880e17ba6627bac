/*
 * Drives the phone-number login step. The entered text and the chosen country are combined into a
 * resolved PhoneNumber, and its validity, together with the confirmation process's running state,
 * feeds one UiState. sendConfirmationCode toggles a cancellable process that sends the number and
 * the user's trusted domains to the confirmation repository. The init block handles each result:
 * success navigates to the pass-code screen, and an error opens a dialog. The dialog's answer may
 * add a trusted domain and restart the process, or it may open the log dialog.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.ResultNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository.PhoneConfirmationResult
import cz.dorvezo.android.reactive.softphone.screen.picker.country.data.CountryItemDisplay
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.ErrorDialogResult
import cz.dorvezo.android.routes.PhoneNumber
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.filterSuccess
import cz.dorvezo.commons.observable.CancellableProcessFlow
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class PhoneInputViewModel @Inject constructor(
    private val initialScreenRepository: InitialScreenRepository,
    private val phoneConfirmationRepository: PhoneConfirmationRepository,
    private val navigator: AppNavigator,
    private val resultNavigator: ResultNavigator,
) : BaseViewModel(),
    UiStateOwner<PhoneInputViewModel.UiState> {

    // input flows
    private val enteredPhoneNumber = MutableStateFlow("")
    /**
     * The process lambda reads this through .value, so changing it does not start a run by itself.
     * It only grows, and only through retryPhoneConfirmation.
     */
    private val userTrustedDomains = MutableStateFlow<Set<String>>(emptySet())

    // additional data flows
    private val countryData = MutableStateFlow<CountryItemDisplay?>(null)

    // modifying data flows
    private val phoneNumberResult: Flow<Result<PhoneNumber>> = combine(
        enteredPhoneNumber
            .map { it.removeSuffix("*") },
        countryData
            .filterNotNull(),
    ) { number, countryData -> resolvePhoneNumber(number, countryData) }
    /**
     * Before resolving, a trailing "*" is stripped from the text, so "123*" and "123" resolve
     * alike. Nothing is emitted until a non-null country has been set.
     */
    internal val phoneNumber = phoneNumberResult
        .filterSuccess()
    /**
     * Starts false. It turns true only when the latest resolution succeeded, which needs non-empty
     * text after stripping and a chosen country.
     */
    private val phoneNumberIsValidFormat: StateFlow<Boolean> = phoneNumberResult
        .map() { it.isSuccess }
        .toStateFlow(false)

    // output operations
    private val phoneConfirmationProcess = CancellableProcessFlow.create(
        scope = viewModelScope,
        inputData = phoneNumber,
        process = {
            phoneConfirmationRepository.confirmPhoneNumber(
                phoneNumberWithPrefix = it.numberWithPrefix,
                countryIso2 = it.countryIso2,
                trustedDomains = userTrustedDomains.value
            )
        }
    )

    data class UiState(
        val countryData: CountryItemDisplay? = null,
        val phoneNumber: String = "",
        val continueButtonEnabled: Boolean = false,
        val loading: Boolean = false,
    )

    /**
     * Starts from UiState() and folds each source into a copy of the state. Its loading field
     * follows whether the confirmation process's control flow reports a run.
     */
    private val mutableUiState = mutableUiState(
        UiState(),
        enteredPhoneNumber.bindTo { copy(phoneNumber = it) },
        initialScreenRepository.phoneRegistration
            .bindTo { copy() },
        countryData.bindTo { copy(countryData = it) },
        phoneNumberIsValidFormat
            .bindTo { copy(continueButtonEnabled = it) },
        phoneConfirmationProcess.controlFlow
            .bindTo { copy(loading = it.isRunning()) },
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    init {
        // Collected in the view model's scope, so results are handled for the whole life of the
        // view model.
        phoneConfirmationProcess.outputFlow.inScope {
            when (it) {
                is PhoneConfirmationResult.Error -> {
                    showErrorDialog(it)
                }
                is PhoneConfirmationResult.Success -> {
                    // The number is read again from phoneNumber at the time the result arrives, so
                    // it reflects the current text and country.
                    val number = phoneNumber.first()
                    navigator.navigateTo {
                        destination(ReactiveRoutes.Login.PassCode(number))
                    }
                }
            }
        }
    }

    /**
     * Example: with callCode "+420", the input "123456789" becomes "+420123456789", while
     * "+420123456789" is kept as is. The original input stays in number. An empty input yields a
     * failure, which disables Continue.
     */
    private fun resolvePhoneNumber(
        inputNumber: String,
        countryData: CountryItemDisplay
    ): Result<PhoneNumber> {
        if (inputNumber.isEmpty()) {
            return Result.failure(IllegalArgumentException("number is empty"))
        }
        val noSpacesNumber = inputNumber
        val phoneNumberWithPrefix = if (noSpacesNumber.startsWith(countryData.callCode)) {
            noSpacesNumber
        } else countryData.callCode + noSpacesNumber
        return Result.success(
            PhoneNumber(
                number = inputNumber,
                numberWithPrefix = phoneNumberWithPrefix,
                countryIso2 = countryData.iso2
            )
        )
    }

    fun onPhoneNumberChange(phoneNumber: String) {
        enteredPhoneNumber.value = phoneNumber
    }

    /**
     * A null result keeps the previously chosen country.
     */
    fun onCountryCodeChange(resultCountry: CountryItemDisplay?) {
        if (resultCountry != null) {
            countryData.value = resultCountry
        }
    }

    /**
     * The same call restarts the process from retryPhoneConfirmation after it has been cancelled.
     */
    fun sendConfirmationCode() {
        phoneConfirmationProcess.toggle()
    }

    internal fun showErrorDialog(result: PhoneConfirmationResult.Error) {
        // Only CertificateFailed carries hostname and hash into its dialog. The other errors
        // become a generic dialog with either a fixed translated text or the error's own message.
        val dialogType = when (result) {
            is PhoneConfirmationResult.Error.CertificateFailed ->
                ReactiveRoutes.Login.ErrorDialog.CertificateError(
                    hostname = result.hostname,
                    hash = result.hash
                )

            is PhoneConfirmationResult.Error.ConfirmerNotAvailable ->
                ReactiveRoutes.Login.ErrorDialog.Generic(
                    message = TextKey.confirmer_not_available_error_message.build()
                )

            is PhoneConfirmationResult.Error.Failed ->
                ReactiveRoutes.Login.ErrorDialog.Generic(
                    message = result.error
                )
        }
        // Launched separately so that awaiting the dialog does not suspend the collector that
        // called this method.
        viewModelScope.launch {
            val navigation =
                resultNavigator.navigateForResult(ReactiveRoutes.Login.ErrorDialog.contract, dialogType)
                    .getOrNull()
            // A failed dialog navigation turns into null through getOrNull and is ignored.
            when (navigation) {
                ErrorDialogResult.TRUST_DOMAIN -> {
                    // Only a certificate error has a hostname to trust, so TRUST_DOMAIN does
                    // nothing for other errors.
                    if (result is PhoneConfirmationResult.Error.CertificateFailed) {
                        retryPhoneConfirmation(result.hostname)
                    }
                }

                ErrorDialogResult.SHARE_LOGS -> {
                    navigator.navigateTo {
                        destination(ReactiveRoutes.HandleLogFileDialog)
                    }
                }

                null -> {}
            }
        }
    }

    /**
     * An empty domain skips the update and only restarts the process. The domain is added before
     * the restart so that the new run's lambda reads the enlarged set. Cancel comes first, so the
     * toggle acts on a stopped process.
     */
    private fun retryPhoneConfirmation(trustedDomain: String = "") {
        if (trustedDomain.isNotEmpty()) {
            userTrustedDomains.update { it + trustedDomain }
        }
        phoneConfirmationProcess.cancel()
        sendConfirmationCode()
    }
}
