/*
 * Grants the microphone and camera, gives the Robolectric camera manager a back camera "0" and a
 * front camera "1", opens the keypad with the video dial action, and turns video on for the single
 * account before dialling 202. The test then drives the CallActivity that hosts the call screen,
 * checking the engine call's desired media and VideoInstance's current camera after each step. A
 * nested helper opens the camera selection dialog and clicks one of its rows. The full-screen
 * control replaces the activity's only fragment with a VideoCallFragment, and back restores a
 * CallFragment.
 */
package cz.dorvezo.softphone.call

import android.Manifest
import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.VideoInstance
import cz.dorvezo.libsoftphone.data.CameraInfo
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.dialog.CameraSelectionDialog
import cz.dorvezo.softphone.call.fragment.CallFragment
import cz.dorvezo.softphone.call.fragment.VideoCallFragment
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls
import cz.dorvezo.softphone.call.widget.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * On an account that allows video, a number dialled with the video dial action becomes a two-way video call
 * and its call screen offers the camera. The camera selection stops sending video ("no camera") and starts it again
 * from the front camera in the engine; the full-screen control opens the video call screen with the party, its video
 * view and controls, whose camera button switches the engine to the back camera; back returns to the call screen.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallJobTest {
    @Test
    fun videoCallSwitchesCamerasAndGoesFullScreen() {
        val app = HomeScreens.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // Each pair is a camera id and its lens facing, set on fresh characteristics before the
        // camera is registered.
        listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT).forEach { (id, facing) ->
            cameras.addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics().also {
                shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
            })
        }
        val home = CallScreens.openKeypad(DialAction.VIDEO_CALL)
        val account = EngineAccounts.ids().single()
        // The account's XML is copied, given allowVideo and a video codec order, and added back
        // before openCallScreen, so the dialled call is expected to start with video both ways, as
        // the next assertion checks.
        EngineAccounts.add(EngineAccounts.copy(EngineAccounts.xml(account)!!).apply {
            replaceChild("allowVideo", "1")
            replaceChild("videoCodecOrder", "108,99")
        })
        val activity = CallScreens.openCallScreen("202", home = home).activity
        val call = EngineCalls.all.single()
        assertTrue(call.desiredMedia.incomingVideoEnabled && call.desiredMedia.outgoingVideoEnabled)
        val screen = HomeScreens.screens(activity).filterIsInstance<CallActivity>().single()

        // Taps the video button, then clicks the selection dialog's row at position; the asserts
        // that follow treat row 0 as no camera, which stops outgoing video, and row 1 as the front
        // camera.
        fun chooseCamera(position: Int) {
            CallScreens.tap(activity.findViewById(R.id.video_btn))
            val dialog = screen.supportFragmentManager.fragments.filterIsInstance<CameraSelectionDialog>().single()
            val list = dialog.requireView() as ListView
            list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
            HomeScreens.idle()
        }
        chooseCamera(0)
        assertFalse(call.desiredMedia.outgoingVideoEnabled)
        chooseCamera(1)
        assertEquals(CameraInfo.Position.Front, VideoInstance.getCurrentCamera()?.position)
        assertTrue(call.desiredMedia.outgoingVideoEnabled)

        CallScreens.tap(activity.findViewById(R.id.full_screen_btn))
        // single() fails if the full-screen control added the video fragment beside the call
        // fragment instead of replacing it.
        val video = screen.supportFragmentManager.fragments.single() as VideoCallFragment
        assertEquals("202", video.requireView().findViewById<TextView>(R.id.video_call_name).text.toString())
        assertNotNull(CallScreens.find(video.requireView(), VideoView::class.java))
        val controls = CallScreens.find(video.requireView(), FullScreenBottomControls::class.java)
        (FullScreenBottomControls::class.java.getDeclaredField("mCameraButton").apply { isAccessible = true }.get(controls) as View)
            .performClick()
        HomeScreens.idle()
        assertEquals(CameraInfo.Position.Back, VideoInstance.getCurrentCamera()?.position)

        // Back leaves the full-screen video, and single() again requires that only the
        // CallFragment remains.
        screen.onBackPressedDispatcher.onBackPressed()
        HomeScreens.idle()
        assertTrue(screen.supportFragmentManager.fragments.single() is CallFragment)
    }
}
