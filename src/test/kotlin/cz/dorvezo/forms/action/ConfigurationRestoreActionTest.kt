package cz.dorvezo.forms.action

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.ali.Json
import cz.dorvezo.forms.FormController
import cz.dorvezo.forms.storage.MemoryStorage
import cz.dorvezo.forms.storage.Storage
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Settings restore, its error paths: a backup file that can't be read shows the app's error; a backup restored with
 * the wrong pass phrase is refused by the engine, whose error shows, and the settings stay as they are.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigurationRestoreActionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun unreadableBackupFileShowsTheError() {
        run(RestoreConfigurationAction(app, Json.Dict()),
            mapOf("backupUri" to Uri.fromFile(File(app.cacheDir, "missing.backup")).toString(), "passPhrase" to "s3cret"))
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongPassPhraseKeepsTheSettingsAndShowsTheEnginesError() {
        // The backup service is a runtime service, up once a provisioned app has started.
        HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission"))
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }
        Preferences.Key<String>("wsContactsUrl").set("https://saved.example/contacts")
        run(BackupConfigurationAction(app, Json.Dict()), mapOf("Settings" to true, "passPhrase" to "right"))
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val backup = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        Preferences.Key<String>("wsContactsUrl").set("https://changed.example/contacts")

        run(RestoreConfigurationAction(app, Json.Dict()), mapOf("backupUri" to backup.toString(), "passPhrase" to "wrong"))
        assertEquals("https://changed.example/contacts", Preferences.Key<String>("wsContactsUrl").get())
        assertEquals("Wrong pass phrase", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** Triggers the action of a form whose values are [values], as the form's button does. */
    private fun run(action: Action, values: Map<String, Any>) {
        action.setController(object : FormController {
            private val storage = MemoryStorage(values)
            override fun getStorage(): Storage = storage
            override fun save() = true
            override fun refresh() {}
            override fun getFragmentManager(): FragmentManager = error("no screen")
        })
        action.trigger(null)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
