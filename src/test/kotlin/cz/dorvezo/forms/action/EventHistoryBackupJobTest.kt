package cz.dorvezo.forms.action

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.forms.fragment.BackupActionFragment
import cz.dorvezo.forms.widget.ButtonWidget
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.EventQuery
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Backup and restore: with calls in the history, the settings form (see the forms test data) shows the engine's
 * event-history backup; after the history is lost, the backup sheet's Restore brings the calls back and the app
 * asks to be restarted.
 */
@RunWith(RobolectricTestRunner::class)
class EventHistoryBackupJobTest {
    @Test
    fun restoreFromTheBackupSheetBringsTheLostCallsBack() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission", "cardDavUsername" to "carddav-user"))
        val calls = listOf("sip:backup-alice@example.org", "sip:backup-bob@example.org").map { uri ->
            CallEvent().apply { direction = 2; addRemoteUser(StreamParty(uri).toRemoteUser()) }.also { EngineEvents.record(it) }
        }
        openSettings(activity)

        EngineEvents.remove(calls.map { it.eventId })
        assertEquals(0, history().size)
        openBackupSheet(activity).performItemClick(null, BackupActionFragment.ACTION_RESTORE, 0)
        HomeScreens.idle(3)

        assertEquals(calls.map { it.eventId }.toSet(), history().map { it.eventId }.toSet())
        assertEquals(setOf("sip:backup-alice@example.org", "sip:backup-bob@example.org"),
            history().map { it.getRemoteUser(0).transportUri }.toSet())
        val restarting = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(restarting.isShowing)
    }

    private fun history() = EngineEvents.fetch(EventQuery().apply { remoteUserPattern = "backup-" }, null).events.toList()

    companion object {
        fun openSettings(activity: GuiScreenActivity) {
            activity.appNavigator.navigateTo {
                destination(Settings())
                transition(NavigationTransition.None)
            }
            HomeScreens.idle(3)
        }

        /** Taps the settings form's backup row; the action shows its sheet of backup actions. */
        fun openBackupSheet(activity: GuiScreenActivity): ListView {
            val row = views(activity.window.decorView).first { it.getTag(R.id.forms_widget) is ButtonWidget }
            assertEquals(View.VISIBLE, row.visibility)
            row.performClick()
            HomeScreens.idle(3)
            // The sheet is the action's dialog fragment: a list of share, restore, delete and cancel.
            return views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
        }

        fun views(view: View): Sequence<View> = sequenceOf(view) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
    }
}
