package cz.dorvezo.cloudsoftphone.reset

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The system's storage settings open the app's manage-space activity. With no engine settings (never provisioned)
 * it asks first: cancel closes it untouched, clearing wipes the app's data.
 */
@RunWith(RobolectricTestRunner::class)
class ManageSpaceJobTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun openFromSystemSettings(): ManageSpaceActivity {
        val name = context.packageManager.getApplicationInfo(context.packageName, 0).manageSpaceActivityName
        val intent = Intent().setComponent(ComponentName(context.packageName, name))
        return Robolectric.buildActivity(ManageSpaceActivity::class.java, intent).setup().get().also { ComposeScreens.idle() }
    }

    @Test
    fun withoutSettingsItAsksBeforeWiping() {
        val cancelled = openFromSystemSettings()
        ComposeScreens.click(ComposeScreens.byText(cancelled, "Cancel"))
        assertTrue(cancelled.isFinishing)
        val activityManager = shadowOf(context.getSystemService(ActivityManager::class.java))
        assertFalse(activityManager.isApplicationUserDataCleared)

        // The app only runs its persistent services here, so the wipe goes through the Terminator.
        val cleared = openFromSystemSettings()
        ComposeScreens.click(ComposeScreens.byText(cleared, "Clear storage"))
        assertTrue(cleared.isFinishing)
        assertTrue(activityManager.isApplicationUserDataCleared)
    }
}
