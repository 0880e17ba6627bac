package cz.dorvezo.android.reactive.softphone.screen.settings

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ReactiveRoutes.Forms shows the form of FormsRepository; a change goes to the widget's storage and back. */
@RunWith(RobolectricTestRunner::class)
class FormsScreenTest {
    @Test
    fun switchAndInputChangesGoThroughTheStorage() {
        val activity = ComposeScreens.open(ReactiveRoutes.Forms)
        val card = ComposeScreens.byText(activity, "Enable notifications").parent!!
        fun switch() = card.children.first { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Switch" }
        val before = switch().config[SemanticsProperties.ToggleableState]
        ComposeScreens.click(switch())
        val after = ComposeScreens.byText(activity, "Enable notifications").parent!!.children
            .first { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Switch" }
            .config[SemanticsProperties.ToggleableState]
        assertEquals(if (before == ToggleableState.On) ToggleableState.Off else ToggleableState.On, after)

        // An input is validated before it is stored (one app start a JVM, so one test).
        fun input() = ComposeScreens.nodes(activity).first { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        // The storage takes 1..30 characters: a longer text is shown with the storage's error.
        ComposeScreens.setText(input(), "x".repeat(31))
        assertEquals("x".repeat(31), input().config[SemanticsProperties.EditableText].text)
        assertEquals("wrong input", input().config.getOrNull(SemanticsProperties.Error))
        // A valid text is stored and the error goes away.
        ComposeScreens.setText(input(), "https://upload.example")
        assertEquals(null, input().config.getOrNull(SemanticsProperties.Error))
    }
}
