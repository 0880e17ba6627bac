/*
 * Walks the debug menu's account key screen. An account is chosen, the key "title" is typed into
 * the first text field, and Get must fill the second field with the account's name. A new name is
 * then set, the screen is left with back, and the account list must show the new name instead of
 * the old one.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.DebugSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The debug menu's account key changer: for a typed key, Get loads the account's value and Set saves the edited one. */
@RunWith(RobolectricTestRunner::class)
class AccountKeyChangerJobTest {
    @Test
    fun getLoadsAndSetSavesAnAccountKey() {
        val activity = ComposeScreens.open(DebugSettings.Menu)
        ComposeScreens.click(ComposeScreens.byText(activity, "Prefkey account"))
        ComposeScreens.click(ComposeScreens.byText(activity, "Boss"))
        // fields(activity)[0] is the key field and [1] the value field; the test depends on that
        // order.
        ComposeScreens.setText(ComposeScreens.fields(activity)[0], "title")
        ComposeScreens.click(ComposeScreens.byText(activity, "Get"))
        assertEquals("Boss", ComposeScreens.fields(activity)[1].config.getOrNull(SemanticsProperties.EditableText)?.text)

        ComposeScreens.setText(ComposeScreens.fields(activity)[1], "Night desk")
        ComposeScreens.click(ComposeScreens.byText(activity, "Prefkey set"))
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Lets the back navigation and the recomposition finish before the list's texts are read.
        ComposeScreens.idle()
        val accounts = ComposeScreens.texts(activity)
        assertTrue(accounts.toString(), "Night desk" in accounts && "Boss" !in accounts)
    }
}
