/*
 * Drives the login troubleshooting dialog from the error route it is created with. Dagger assisted
 * injection passes the ErrorDialog in through Factory, and getDialogType maps it once into the
 * initial UiState. After that, the repository's troubleshooting value keeps canShareLogs up to
 * date. Screens read the result only through uiState.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel

import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.flow.StateFlow

class TroubleshootingViewModel @AssistedInject constructor(
    @Assisted private val error: ReactiveRoutes.Login.ErrorDialog,
    initialScreenRepository: InitialScreenRepository,
    private val navigator: AppNavigator,
) : BaseViewModel(),
    UiStateOwner<TroubleshootingViewModel.UiState> {

    @AssistedFactory
    interface Factory :
        HiltViewModelFactory<ReactiveRoutes.Login.ErrorDialog, TroubleshootingViewModel>

    data class UiState(
        val canShareLogs: Boolean = true,
        val dialogType: DialogType? = null,
    )

    sealed class DialogType {
        data object DownloadingLogs : DialogType()

        data class ProvisioningError(
            val message: TranslationRequest,
        ) : DialogType()

        data class CertificateError(
            val hostName: String,
        ) : DialogType()
    }

    /**
     * This must stay above mutableUiState because property initializers run top to bottom, and
     * moving it lower would leave it unset when bindTo is called.
     */
    private val troubleShooting = initialScreenRepository.troubleshooting

    val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(
            dialogType = getDialogType(),
        ),
        troubleShooting.bindTo {
            // Sharing is offered only when the troubleshooting value's default action is Share.
            // Any other action sets canShareLogs to false, replacing the true default of UiState.
            copy(canShareLogs = it.default is InitialScreenRepository.Troubleshooting.Action.Share)
        },
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    /**
     * Network and Generic both become ProvisioningError with the route's message. The when has no
     * else branch, so a new ErrorDialog subtype needs a branch here. This mapping never produces
     * DownloadingLogs.
     */
    private fun getDialogType(): DialogType = when (error) {
        is ReactiveRoutes.Login.ErrorDialog.CertificateError -> DialogType.CertificateError(
            hostName = error.hostname,
        )

        is ReactiveRoutes.Login.ErrorDialog.Network -> DialogType.ProvisioningError(error.message)
        is ReactiveRoutes.Login.ErrorDialog.Generic -> DialogType.ProvisioningError(error.message)
    }
}
