/*
 * Seeds one voicemail in the shadowed native call log service and opens Home on the server history
 * tab. The voicemail count is read from the CallLogService that Embryo holds, before and after
 * each dialog answer. One delete button, found after a tap on the row, is clicked twice: first the
 * dialog is cancelled, then it is confirmed.
 */
package cz.dorvezo.softphone.history.calllog.view

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.ShadowCallLogServiceNative
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery
import cz.dorvezo.softphone.history.calllog.service.CallLogService
import cz.dorvezo.startup.Embryo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A voicemail's delete action asks first: Cancel keeps it in the box, Delete removes it from the server's box.
 * (Only voicemails are in the log here, so the tab opens on them.)
 */
@RunWith(RobolectricTestRunner::class)
class RemoteVoiceMailDeleteTest {
    @Test
    fun deleteAsksAndRemovesOnlyWhenConfirmed() {
        ShadowCallLogServiceNative.addVoiceMail("sip:dave@example.org", "Dave", "https://pbx.example.org/vm/2.wav", System.currentTimeMillis(), 3_000)
        val activity = HomeScreens.open(mapOf("tabOrder" to "server_history,keypad"), Home.showTab(Tab.SERVER_HISTORY.tag))
        val tab = HomeScreens.tab(activity, RemoteCallLogFragment::class.java).requireView()
        val service = Embryo.getService(CallLogService::class.java)
        // A lambda, so each call queries the service again instead of reusing one result.
        val count = { service.getVoiceMailCount(CallLogQuery.VoiceMailsQuery.all()) }
        val before = count()

        (tab.findViewById<View>(R.id.voicemail_display_name).parent as View).performClick()
        // Tries up to 20 times, sleeping 100 ms and idling between tries; firstNotNullOf throws if
        // the button never becomes visible.
        val delete = (1..20).firstNotNullOf {
            Thread.sleep(100)
            HomeScreens.idle(1)
            tab.findViewById<View>(R.id.voicemail_delete_button).takeIf { it.visibility == View.VISIBLE }
        }
        delete.performClick()
        HomeScreens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        HomeScreens.idle()
        // The check is against the starting count, not a fixed number.
        assertEquals(before, count())

        delete.performClick()
        HomeScreens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        HomeScreens.idle()
        assertEquals(before - 1, count())
    }
}
