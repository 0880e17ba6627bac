package cz.dorvezo.forms.action

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.forms.BackupConfiguration
import cz.dorvezo.android.routes.forms.RestoreConfiguration
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.forms.action.EventHistoryBackupJobTest.Companion.views
import cz.dorvezo.forms.widget.ButtonWidget
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Settings backup: the backup form (see the forms test data) writes the settings under a pass phrase and offers
 * the file for sharing; after a setting changes, the file in the restore route (as the restore alias gives it) opens the
 * restore form, which with the pass phrase brings the setting back and asks for the restart.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigurationBackupJobTest {
    @Test
    fun backedUpSettingsComeBackThroughTheRestoreRoute() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission",
            "wsContactsUrl" to "https://saved.example/contacts"))
        activity.appNavigator.navigateTo {
            destination(BackupConfiguration())
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)
        while (shadowOf(activity).nextStartedActivity != null) { /* drop what the start opened */ }
        views(activity.window.decorView).filterIsInstance<SwitchCompat>().first().isChecked = true
        val backup = submit(activity, "s3cret")

        Preferences.Key<String>("wsContactsUrl").set("https://changed.example/contacts")
        val share = backup!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val file = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The route the restore alias builds for a received file (this app's deeplink service keeps that alias off).
        activity.appNavigator.navigateTo {
            destination(RestoreConfiguration(backupUri = file.toString()))
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)
        submit(activity, "s3cret")

        assertEquals("https://saved.example/contacts", Preferences.Key<String>("wsContactsUrl").get())
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }

    /** Types the pass phrase and taps the form's button; answers what the action started. */
    private fun submit(activity: GuiScreenActivity, passPhrase: String): Intent? {
        views(activity.window.decorView).filterIsInstance<EditText>().single().setText(passPhrase)
        views(activity.window.decorView).first { it.getTag(R.id.forms_widget) is ButtonWidget }.performClick()
        HomeScreens.idle(3)
        return shadowOf(activity).nextStartedActivity
    }
}
