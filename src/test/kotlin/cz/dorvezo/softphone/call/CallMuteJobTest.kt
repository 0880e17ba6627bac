/*
 * One test toggles mute twice, once from the call screen's mute button and once from the
 * full-screen bottom controls. Each time it checks that the engine's muted flag and the bottom
 * button's activated state agree.
 */
package cz.dorvezo.softphone.call

import android.Manifest
import android.view.View
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Mute: in an established call the mute action mutes the engine's microphone and shows it; again unmutes. */
@RunWith(RobolectricTestRunner::class)
class CallMuteJobTest {
    @Test
    fun muteButtonTogglesTheMicrophone() {
        // The RECORD_AUDIO grant is made before the call screen opens.
        shadowOf(HomeScreens.context as android.app.Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = CallScreens.openCallScreen("201").activity
        // Reflection reads the private mMuteButton of the FullScreenBottomControls found in the
        // window, a second mute control besides R.id.mute_btn.
        val bottomMute = FullScreenBottomControls::class.java.getDeclaredField("mMuteButton").apply { isAccessible = true }
            .get(CallScreens.find(screen.window.decorView, FullScreenBottomControls::class.java)) as View
        // The starting state is recorded so the checks hold whichever way the call starts.
        val before = EngineCalls.muted

        screen.findViewById<View>(R.id.mute_btn).performClick()
        HomeScreens.idle()
        assertEquals(!before, EngineCalls.muted)
        assertEquals(!before, bottomMute.isActivated)

        // Unmuting uses the other control, which shows that both controls drive the same engine
        // flag.
        bottomMute.performClick()
        HomeScreens.idle()
        assertEquals(before, EngineCalls.muted)
        assertEquals(before, bottomMute.isActivated)
    }
}
