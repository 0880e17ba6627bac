package cz.dorvezo.softphone.call

import android.media.AudioDeviceInfo
import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.dialog.AudioRouteSelectionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Audio route with more than two routes: with a wired headset besides the earpiece and the speaker, the
 * call starts on the headset and the speaker button opens the route list instead of toggling; the list names the three
 * routes, and picking the speaker moves the call's audio there and closes the list.
 */
@RunWith(RobolectricTestRunner::class)
class CallAudioRouteDialogTest {
    @Test
    fun routeListSwitchesToThePickedRoute() {
        val audio = CallAudio.devices(
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_WIRED_HEADSET,
        )
        val screen = CallScreens.openCallScreen("204", home = CallAudio.openKeypad()).activity
        val dialogs = HomeScreens.screens(screen).filterIsInstance<CallActivity>().single().supportFragmentManager
        assertEquals(AudioDeviceInfo.TYPE_WIRED_HEADSET, audio.communicationDevice?.type)

        screen.findViewById<View>(R.id.speaker_btn).performClick()
        HomeScreens.idle()
        assertEquals(AudioDeviceInfo.TYPE_WIRED_HEADSET, audio.communicationDevice?.type)
        val list = dialog(dialogs)!!.requireView().let { CallScreens.find(it, ListView::class.java)!! }
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        val labels = listOf(cz.dorvezo.gui.R.string.receiver, cz.dorvezo.gui.R.string.speaker, cz.dorvezo.gui.R.string.headset)
        assertEquals(labels.map { screen.getString(it) }.sorted(), names.sorted())

        val speaker = names.indexOf(screen.getString(cz.dorvezo.gui.R.string.speaker))
        list.performItemClick(list.getChildAt(speaker), speaker, list.adapter.getItemId(speaker))
        HomeScreens.idle()
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, audio.communicationDevice?.type)
        assertNull(dialog(dialogs))
    }

    private fun dialog(manager: FragmentManager): AudioRouteSelectionDialog? {
        fun walk(f: Fragment): AudioRouteSelectionDialog? =
            f as? AudioRouteSelectionDialog ?: f.childFragmentManager.fragments.firstNotNullOfOrNull(::walk)
        return manager.fragments.firstNotNullOfOrNull(::walk)
    }
}
