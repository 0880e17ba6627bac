package cz.dorvezo.softphone.call

import android.Manifest
import android.app.Application
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import android.widget.ListView
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.VideoInstance
import cz.dorvezo.libsoftphone.data.CameraInfo
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.dialog.CameraSelectionDialog
import cz.dorvezo.softphone.call.fragment.VideoCallFragment
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * A video call on a phone with a rear camera only: the user picks the rear camera on the call screen and opens the
 * full-screen video, which shows, and whose camera button keeps the rear camera capturing. (The app starts once per
 * JVM: one test.)
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallRearCameraOnlyTest {
    @Test
    fun fullScreenVideoOpensWithTheRearCameraAlone() {
        val app = HomeScreens.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0",
            ShadowCameraCharacteristics.newCameraCharacteristics().also {
                shadowOf(it).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            })
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val home = CallScreens.openKeypad(DialAction.VIDEO_CALL)
        val account = EngineAccounts.ids().single()
        EngineAccounts.add(EngineAccounts.copy(EngineAccounts.xml(account)!!).apply {
            replaceChild("allowVideo", "1")
            replaceChild("videoCodecOrder", "108,99")
        })
        val activity = CallScreens.openCallScreen("202", home = home).activity
        val screen = HomeScreens.screens(activity).filterIsInstance<CallActivity>().single()

        // The camera choice: "no camera", then the rear camera.
        CallScreens.tap(activity.findViewById(R.id.video_btn))
        val list = screen.supportFragmentManager.fragments.filterIsInstance<CameraSelectionDialog>().single().requireView() as ListView
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        HomeScreens.idle()
        assertEquals(CameraInfo.Position.Back, VideoInstance.getCurrentCamera()?.position)

        CallScreens.tap(activity.findViewById(R.id.full_screen_btn))
        val video = screen.supportFragmentManager.fragments.single() as VideoCallFragment
        // Its camera button has no front camera to switch to: the rear one keeps capturing.
        val controls = CallScreens.find(video.requireView(), FullScreenBottomControls::class.java)
        (FullScreenBottomControls::class.java.getDeclaredField("mCameraButton").apply { isAccessible = true }.get(controls) as View)
            .performClick()
        HomeScreens.idle()
        assertEquals(CameraInfo.Position.Back, VideoInstance.getCurrentCamera()?.position)
    }
}
