package cz.dorvezo.android.reactive.softphone.screen.initial

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The initial selector's first choice leads to the Compose login host. */
@RunWith(RobolectricTestRunner::class)
class InitialSelectorTest {
    @Test
    fun faceliftChoiceOpensTheComposeLogin() {
        val activity = ComposeScreens.open(ReactiveRoutes.Initial(ReactiveRoutes.Initial.NextScreen.Login()))
        ComposeScreens.click(ComposeScreens.buttons(activity)[0])
        // The login host shows the username and password fields.
        val editable = ComposeScreens.nodes(activity).filter { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        assertTrue(ComposeScreens.texts(activity).toString(), editable.size >= 2)
    }
}
