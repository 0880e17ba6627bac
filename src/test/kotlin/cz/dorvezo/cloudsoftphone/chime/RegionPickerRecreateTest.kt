/*
 * Shows a region picker on a bare AppCompatActivity, recreates the activity through its
 * Robolectric controller, and checks that the picker is gone from the new activity's fragment
 * manager.
 */
package cz.dorvezo.cloudsoftphone.chime

import androidx.appcompat.app.AppCompatActivity
import cz.dorvezo.cloudsoftphone.chime.fragment.RegionPickerFragment
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The region dialog open while its screen is recreated (a rotation) is restored without crashing, and closes. */
@RunWith(RobolectricTestRunner::class)
class RegionPickerRecreateTest {
    @Test
    fun openRegionDialogSurvivesARecreation() {
        launchApp()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The picker gets an empty string and a callback that does nothing.
        RegionPickerFragment("") { _, _ -> }.show(controller.get().supportFragmentManager, RegionPickerFragment.TAG)
        HomeScreens.idle(1)
        // Recreation saves and restores the activity's state, as a rotation does.
        controller.recreate()
        HomeScreens.idle(1)
        // No fragment under the tag after the restore means the dialog closed.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag(RegionPickerFragment.TAG))
    }
}
