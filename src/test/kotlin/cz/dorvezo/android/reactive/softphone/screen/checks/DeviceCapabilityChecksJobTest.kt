package cz.dorvezo.android.reactive.softphone.screen.checks

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.DebugSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The debug menu's Diagnostics entry opens the device capability checks; tapping a check runs it (the code's
 * mock repository answers success, failure or "unverifiable" at random after up to 5 s) and its row shows the outcome.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceCapabilityChecksJobTest {
    @Test
    fun diagnosticsRunsACheck() {
        val activity = ComposeScreens.open(DebugSettings.Menu)
        ComposeScreens.click(ComposeScreens.byText(activity, "Diagnostics"))
        assertEquals(listOf("Idle", "Idle"), statuses(activity).take(2))

        ComposeScreens.click(ComposeScreens.byText(activity, "Capability read storage label"))
        ComposeScreens.idle(6)
        // An unverifiable outcome asks the user, whose "Yes" makes it a success.
        val asked = "Yes" in ComposeScreens.texts(activity)
        if (asked) ComposeScreens.click(ComposeScreens.byText(activity, "Yes"))
        val (checked, other) = statuses(activity)
        assertTrue(checked, if (asked) checked == "Success" else checked in setOf("Success", "Error"))
        assertEquals("Idle", other)
    }

    private fun statuses(activity: android.app.Activity) = ComposeScreens.nodes(activity)
        .mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.single() }
        .filter { it in setOf("Idle", "Success", "Error", "Unknown") }
}
