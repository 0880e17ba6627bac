/*
 * Drives the settings form's event-history backup sheet twice within one started app. First a
 * backup file overwritten with text is restored; the lost call must stay absent and a toast must
 * report the failure. Then Delete is picked; the backup file and the settings row offering it must
 * both be gone. Settings must be open before the sheet can be tapped, which the helpers shared
 * from EventHistoryBackupJobTest's companion do in that order.
 */
package cz.dorvezo.forms.action

import android.view.View
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.forms.action.EventHistoryBackupJobTest.Companion.openBackupSheet
import cz.dorvezo.forms.action.EventHistoryBackupJobTest.Companion.openSettings
import cz.dorvezo.forms.action.EventHistoryBackupJobTest.Companion.views
import cz.dorvezo.forms.fragment.BackupActionFragment
import cz.dorvezo.forms.widget.ButtonWidget
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The backup sheet's other outcomes: a backup that can't be read restores nothing and says so; Delete removes the
 * backup file, after which the settings form no longer offers the backup.
 */
@RunWith(RobolectricTestRunner::class)
class EventHistoryBackupSheetTest {
    @Test
    fun unreadableBackupIsNotRestoredAndDeleteRemovesTheBackup() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission", "cardDavUsername" to "carddav-user"))
        val call = CallEvent().apply { direction = 2; addRemoteUser(StreamParty("sip:backup-carol@example.org").toRemoteUser()) }
        EngineEvents.record(call)
        openSettings(activity)
        // The path is read only after settings open with a call recorded; the !! fails the test if
        // no backup path is set by then.
        val backup = File(GuiPreferences.instance().getEventHistoryBackupFilePath()!!)
        // Plain text in place of the backup makes the restore read something that is not a backup.
        backup.writeText("not a backup")
        // Removing the call only now means any success of the restore would show through load
        // below.
        EngineEvents.remove(listOf(call.eventId))

        // performItemClick hands the restore position to the sheet's ListView as a tap on that row
        // would.
        openBackupSheet(activity).performItemClick(null, BackupActionFragment.ACTION_RESTORE, 0)
        HomeScreens.idle(3)
        assertEquals(activity.getString(R.string.unable_to_restore_history), ShadowToast.getTextOfLatestToast())
        // A null load shows the failed restore brought nothing back.
        assertNull(EngineEvents.load(call.eventId))

        openBackupSheet(activity).performItemClick(null, BackupActionFragment.ACTION_DELETE, 0)
        HomeScreens.idle(3)
        assertFalse(backup.exists())
        // The row is found by its forms_widget tag, as openBackupSheet does; GONE means the form
        // stops offering the backup once its file is deleted.
        val row = views(activity.window.decorView).first { it.getTag(R.id.forms_widget) is ButtonWidget }
        assertEquals(View.GONE, row.visibility)
    }
}
