package cz.dorvezo.softphone.content

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.gui.softphone.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The engine's location alert: while it fetches the location it shows the progress alert, then replaces it with the
 * not-found alert, and dismissing the alert closes that one.
 */
@RunWith(RobolectricTestRunner::class)
class LocationAlertDialogTest {
    @Test
    fun dismissClosesTheNotFoundAlertThatReplacedTheProgress() {
        // The engine shows it on the screen in front (AndroidUtil.getContext()), themed as the app.
        val screen = ContextThemeWrapper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), R.style.AppTheme)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val alert = LocationAlertDialog.create()
        alert.showFetchingLocation(screen)
        alert.showLocationNotFound(screen)
        shadowOf(Looper.getMainLooper()).idle()
        val notFound = ShadowDialog.getLatestDialog()
        assertTrue(notFound.isShowing)

        alert.dismiss()
        assertFalse(notFound.isShowing)
    }
}
