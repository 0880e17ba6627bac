/*
 * Registers one back-facing camera with the shadow CameraManager, points the video engine at it,
 * then shows the dialog in a real FragmentActivity and reads the list from the dialog's root view.
 * The checks all go through the list's adapter: each row's label, the adapter's active position,
 * and a click that should reach the callback given to init.
 */
package cz.dorvezo.softphone.call.dialog

import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.libsoftphone.VideoInstance
import cz.dorvezo.libsoftphone.data.CameraInfo
import cz.dorvezo.softphone.call.adapter.CallActionItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * The camera choice lists "no camera" first and then only the positions offered; with a back camera alone, its row
 * follows "no camera", is marked while the engine captures from it, and picking it asks for the back position.
 */
@RunWith(RobolectricTestRunner::class)
class CameraSelectionDialogTest {
    @Test
    fun aBackCameraAloneIsTheSecondRow() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The id "0" is the same id passed to switchCamera below, so the engine's current camera
        // is this back-facing one.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0",
            ShadowCameraCharacteristics.newCameraCharacteristics().also {
                shadowOf(it).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            })
        // Done before the dialog is shown, so the engine already captures from the back camera
        // when the list is built.
        VideoInstance.switchCamera("0")
        val picked = mutableListOf<CameraInfo.Position>()
        // init is called before show. Only Back is offered, so the expected list has two rows: "no
        // camera" and the rear camera. Each position the dialog reports is appended to picked.
        val dialog = CameraSelectionDialog().apply { init(setOf(CameraInfo.Position.Back)) { picked += it } }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog.show(activity.supportFragmentManager, "camera")
        // Idling the main looper lets the fragment transaction from show run, so requireView has a
        // view to return.
        shadowOf(Looper.getMainLooper()).idle()

        val list = dialog.requireView() as ListView
        assertEquals(listOf(CameraSelectionDialog.LABEL_NO_CAMERA, CameraSelectionDialog.LABEL_REAR_CAMERA),
            (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        // Index 1 is the rear camera's row, because row 0 is always "no camera".
        assertEquals(1, (list.adapter as CallActionItemAdapter).activePosition)
        // getView builds a row view for position 1, and performItemClick passes it with position 1
        // and id 1 to the list's click listener.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals(listOf(CameraInfo.Position.Back), picked)
    }
}
