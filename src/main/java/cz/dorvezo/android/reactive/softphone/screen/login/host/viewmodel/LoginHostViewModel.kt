/*
 * Drives the login host screen by merging repository flows into a single UiState and reacting to
 * provisioning. The registration type is derived from the phone-confirmer flag and the web
 * registration URL. It is bound into the state alongside the provisioning state and the
 * secure-mode flag. Init blocks apply a locale override when the configured locale is non-null,
 * and navigate to wizard setup once provisioning reaches Provisioned. Calling provisioned() hands
 * a download result to the repository, which can then trigger that navigation.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository
import cz.dorvezo.android.reactive.softphone.repository.ProvisioningRepository
import cz.dorvezo.android.reactive.softphone.repository.ProvisioningRepository.ProvisioningState
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

class LoginHostViewModel @Inject constructor(
    initialScreenRepository: InitialScreenRepository,
    private val provisioningRepository: ProvisioningRepository,
    private val localeRepository: LocaleRepository,
    private val navigator: AppNavigator,
) : BaseViewModel(), UiStateOwner<LoginHostViewModel.UiState> {

    private val registrationState: Flow<ProvisioningState> = provisioningRepository.provisioned

    /**
     * Phone confirmation takes priority: with the flag true the result is PHONE even when a web
     * URL exists. Otherwise a non-null URL gives WEB and a null one gives LOGIN. combine emits
     * only after both sources have emitted at least once.
     */
    private val registrationType: Flow<Type> = initialScreenRepository.usePhoneNumberConfirmer
        .combine(initialScreenRepository.webRegistration) { usePhoneNumberConfirmer, WebRegistrationInfo ->
            if (usePhoneNumberConfirmer) {
                Type.PHONE
            } else {
                if (WebRegistrationInfo.webRegistrationUrl != null) {
                    Type.WEB
                } else {
                    Type.LOGIN
                }
            }
        }

    private val secureMode: Flow<Boolean> = initialScreenRepository.blurScreenWhenInactive

    // Once provisioning completes, replace the whole stack with the wizard setup screen
    init {
        registrationState
            .filterIsInstance<ProvisioningState.Provisioned>()
            .take(1)
            .onEach {
                navigator.navigateTo {
                    replaceEntireStack()
                    destination(ReactiveRoutes.WizardSetup)
                }
            }
            .launchIn(viewModelScope)
    }

    init {
        initialScreenRepository.locale.inScope { configuration ->
            if(configuration != null){
                localeRepository.setCurrentLocalesOverride(listOf(Locale.forLanguageTag(configuration.languageTag)))
            }
        }
    }

    override val uiState: StateFlow<UiState> = mutableUiState(
        initialValue = UiState(),
        registrationType.bindTo {
            copy(registrationType = it)
        },
        registrationState.bindTo {
            copy(registrationState = it)
        },
        secureMode.bindTo {
            copy(secureMode = it)
        },
    ).asUiState()

    fun provisioned(downloadInfo: InitialDownloaderRepository.DownloadInfo) {
        // Returns without provisioning when the download info yields no provisioning result.
        val result = downloadInfo.asProvisioningResult() ?: return
        provisioningRepository.provision(result)
    }

    data class UiState(
        val registrationType: Type? = null,
        val registrationState: ProvisioningState = ProvisioningState.NotProvisioned(),
        val secureMode: Boolean = false,
    )

    enum class Type {
        LOGIN,
        PHONE,
        WEB
    }
}
