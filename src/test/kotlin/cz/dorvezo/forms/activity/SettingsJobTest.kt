/*
 * Runs one round trip through the settings form in a single Robolectric activity: the app starts
 * past the wizard with engine preferences preset, the Settings route opens, the field holding the
 * preset contacts URL is edited, and the form is left with back. The steps must keep this order,
 * because the value is saved only when the form is left, and the second check reads a form rebuilt
 * after that save.
 */
package cz.dorvezo.forms.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The settings route shows the form the engine describes (see the forms test data) with the values of the
 * engine's preferences; a changed value is validated and saved on leaving, and shows again when the form reopens.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    @Test
    fun changedSettingIsSavedOnLeavingAndShownOnReopening() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission",
            "wsContactsUrl" to "https://old.example/contacts", "cardDavUsername" to "carddav-user"))

        openSettings(activity)
        val field = findText(activity.window.decorView, "https://old.example/contacts")
        assertNotNull(field)
        // findText returns null when no field holds the text, so the assertion above fails with a
        // clear message before this !! could throw.
        field!!.setText("https://new.example/contacts")
        activity.onBackPressedDispatcher.onBackPressed()
        // The save runs as part of leaving, so the looper is idled before the preference is read.
        idle()
        assertEquals("https://new.example/contacts", Preferences.Key<String>("wsContactsUrl").get())

        openSettings(activity)
        assertNotNull(findText(activity.window.decorView, "https://new.example/contacts"))
    }

    private fun openSettings(activity: GuiScreenActivity) {
        activity.appNavigator.navigateTo {
            destination(Settings())
            transition(NavigationTransition.None)
        }
        idle()
    }

    /**
     * Depth-first search: an EditText matches only on exact text, a ViewGroup gives the first
     * match among its children in order, and any other view gives null.
     */
    private fun findText(view: View, text: String): EditText? =
        (view as? EditText)?.takeIf { it.text.toString() == text }
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    private fun idle() = HomeScreens.idle(3)
}
