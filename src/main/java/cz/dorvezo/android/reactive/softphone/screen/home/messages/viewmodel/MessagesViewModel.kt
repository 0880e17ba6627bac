/*
 * Provides the view model for a messaging tab on the home screen. It is built through an assisted
 * factory: the caller supplies the tab id, and Hilt injects the config repository. Both are handed
 * to the HomescreenTabViewModel base, typed to HomescreenMessagingTab. The app bar configuration
 * it exposes is fixed, with one state and no progress indicator.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.messages.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenMessagingTab
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomescreenTabViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class MessagesViewModel @AssistedInject constructor(
    @Assisted tabId: String,
    homescreenConfigRepository: HomescreenConfigRepository,
) : HomescreenTabViewModel<HomescreenMessagingTab>(tabId, homescreenConfigRepository) {

    /**
     * Created once per view model instance, so every collector of appBarConfig reads the same
     * flow.
     */
    val appBarConfig: HomeViewModel.AppBarConfiguration = object : HomeViewModel.AppBarConfiguration {
        private val defaultState = HomeViewModel.AppBarConfiguration.UiState(
            showProgress = false
        )

        // flowOf emits defaultState once and completes, so the state never changes.
        override val state: Flow<HomeViewModel.AppBarConfiguration.UiState> = flowOf(defaultState)
    }

    /**
     * The String type argument matches the assisted tabId constructor parameter, the only value
     * not injected.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<String, MessagesViewModel>
}
