package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A long press on a quick dial of the home's quick-dial tab pushes the dial-action picker with the actions the
 * (mock) dial-actions repository gives for its number; picking one hands it back and closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
class DialActionPickerJobTest {
    @Test
    fun longPressedQuickDialOffersItsDialActions() {
        val activity = ComposeScreens.open(ReactiveRoutes.Home)
        // The mock home configuration shows its tabs in random order and without titles at random, so the quick-dial
        // tab is chosen as its bar item does, by its destination.
        val home = ComposeScreens.viewModel<HomeViewModel>(activity)
        ComposeScreens.waitFor("the home tabs") { home.uiState.value.navigationItems.isNotEmpty() }
        home.onNavigate(home.uiState.value.navigationItems.map { it.destination }.first { it is HomeNavGraphBuilder.HomeDestination.QuickDial })
        ComposeScreens.idle()

        var item = ComposeScreens.byText(activity, "Hashim Golden")
        while (item.config.getOrNull(SemanticsActions.OnLongClick) == null) item = item.parent!!
        item.config[SemanticsActions.OnLongClick].action!!()
        ComposeScreens.idle()
        val actions = listOf("auto call", "voice call", "video call", "gsm call", "text").map { "Dorvezo dial action $it" }
        assertTrue(ComposeScreens.texts(activity).toString(), ComposeScreens.texts(activity).containsAll(actions))

        ComposeScreens.click(ComposeScreens.byText(activity, "Dorvezo dial action voice call"))
        val texts = ComposeScreens.texts(activity)
        assertFalse(texts.toString(), actions.any { it in texts })
        assertTrue("Hashim Golden" in texts)
    }
}
