/*
 * Opens the debug menu's preference key screen, reads a preference, overwrites it and reads it
 * again, checking the value field after each step. Field 0 holds the key and field 1 the value.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.DebugSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The debug menu's preference key editor: Get shows a preference's value, Set stores the one typed. */
@RunWith(RobolectricTestRunner::class)
class DebugPreferencesJobTest {
    @Test
    fun getShowsAndSetStoresAPreference() {
        val activity = ComposeScreens.open(DebugSettings.Menu)
        ComposeScreens.click(ComposeScreens.byText(activity, "Prefkey"))
        ComposeScreens.setText(ComposeScreens.fields(activity)[0], "eulaUrl")
        ComposeScreens.click(ComposeScreens.byText(activity, "Get"))
        // This is the preference's value before any Set; the later Get proves that the Set
        // replaced it.
        assertEquals("https://en.wikipedia.org/wiki/End-user_license_agreement", value(activity))

        ComposeScreens.setText(ComposeScreens.fields(activity)[1], "https://eula.example.net/terms-v2")
        ComposeScreens.click(ComposeScreens.byText(activity, "Prefkey set"))
        // Another key empties the value; back on this one, Get reads what was stored.
        ComposeScreens.setText(ComposeScreens.fields(activity)[0], "supportEmail")
        ComposeScreens.setText(ComposeScreens.fields(activity)[0], "eulaUrl")
        // Retyping the original key clears the value field, so the text seen after the final Get
        // comes from the Get and not from what was typed for the Set.
        assertEquals("", value(activity))
        ComposeScreens.click(ComposeScreens.byText(activity, "Get"))
        assertEquals("https://eula.example.net/terms-v2", value(activity))
    }

    /**
     * Reads the value field's editable text, or null if the field exposes none.
     */
    private fun value(activity: Activity) = ComposeScreens.fields(activity)[1].config.getOrNull(SemanticsProperties.EditableText)?.text
}
