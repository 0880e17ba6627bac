package cz.dorvezo.android.reactive.softphone.usecases

import cz.dorvezo.android.reactive.softphone.repository.mock.BadgeRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.HomescreenConfigRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.PreferencesRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.RegistrationRepositoryMock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home's tab rules (HomeViewModel's navigation items) over the repositories DomainSelectorCloudModule
 * binds: their mocks, whose home config is random and changes on timers, so the check waits until the use case's
 * output agrees with the config it was given.
 */
@RunWith(RobolectricTestRunner::class)
class HomescreenUseCaseTest {
    private val configs = HomescreenConfigRepositoryMock()
    private val useCase = HomescreenUseCase(configs, BadgeRepositoryMock(), RegistrationRepositoryMock(), PreferencesRepositoryMock())
    private val config = runBlocking { configs.homescreenConfig.first() }

    private fun <T> eventually(flow: Flow<T>, expected: suspend () -> T) = runBlocking(Dispatchers.Default) {
        withTimeout(5_000) { flow.first { it == expected() } }
    }

    @Test
    fun tabsFollowTheConfiguredOrderWithTheInitialTabAsTheOnlyDefaultAndTitlesOnlyWhenShown() {
        eventually(useCase.tabsState.map { tabs -> tabs.map { (id, tab) -> Triple(id, tab.isDefault, tab.title != null) } }) {
            val titles = config.showTabTitles.first()
            val initial = config.initialTab.first().id
            config.tabOrder.first().map { tab -> Triple(tab.id, tab.id == initial, titles) }
        }
    }
}
