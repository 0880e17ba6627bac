package cz.dorvezo.android.reactive.softphone.screen.home.host

import androidx.activity.ComponentActivity
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Back from a route the home pushed (the drawer's forms), the home shows the tab that was selected, unharmed. */
@RunWith(RobolectricTestRunner::class)
class HomeReturnTest {
    @Test
    fun backFromTheFormsKeepsTheSelectedTab() {
        // An exception thrown by a Compose effect on the main thread ends up in the uncaught-exception handler.
        val errors = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors += e }
        val activity = ComposeScreens.open(ReactiveRoutes.Home)
        val home = ComposeScreens.viewModel<HomeViewModel>(activity)
        ComposeScreens.waitFor("the home tabs") { home.uiState.value.navigationItems.isNotEmpty() }
        home.onNavigate(home.uiState.value.navigationItems.map { it.destination }.first { it is HomeNavGraphBuilder.HomeDestination.QuickDial })
        ComposeScreens.idle()
        ComposeScreens.click(ComposeScreens.byDescription(activity, "Nav app bar open drawer description"))
        ComposeScreens.click(ComposeScreens.byDescription(activity, "Settings"))
        assertTrue("Enable notifications" in ComposeScreens.texts(activity))

        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        ComposeScreens.idle()
        // A quick dial of the (mock) quick-dial repository: the quick-dial tab is shown again.
        assertTrue(ComposeScreens.texts(activity).toString(), "Hashim Golden" in ComposeScreens.texts(activity))
        assertEquals(emptyList<Throwable>(), errors)
    }
}
