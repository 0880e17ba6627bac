package cz.dorvezo.reset

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.build.engine.ShadowInstanceState
import cz.dorvezo.build.engine.ShadowNativeRestartator
import cz.dorvezo.startup.Embryo
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A reset of the running app (as the reset screen confirms it) waits for the engine's death loop, has the engine
 * apply the reset to its shared data, and restarts the process through ProcessPhoenix into the main task.
 * The restart itself can't happen under Robolectric: the test stops at the PhoenixActivity intent.
 */
@RunWith(RobolectricTestRunner::class)
class ResetJobTest {
    private val app = ApplicationProvider.getApplicationContext<Context>() as Application

    @Test
    fun resetWaitsForTheEngineAndRestartsThroughPhoenix() {
        val looper = shadowOf(Looper.getMainLooper())
        launchApp()
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }
        val requests = ShadowInstanceState.terminationRequests
        val applied = ShadowNativeRestartator.appliedModes.size

        val necromancer = Embryo.getService(Necromancer::class.java)
        necromancer.resetApplication(ResetConfig.Builder(ResetMode.Logout).setRestart(true).build())
        looper.idleFor(Duration.ofSeconds(5))

        assertTrue(necromancer.terminationState() is Necromancer.TerminationState.Terminating)
        assertTrue(ShadowInstanceState.terminationRequests > requests)
        assertEquals(listOf(ResetMode.Logout), ShadowNativeRestartator.appliedModes.drop(applied))
        val phoenix = shadowOf(app).nextStartedActivity
        assertEquals("com.jakewharton.processphoenix.PhoenixActivity", phoenix.component?.className)
        val restart = IntentCompat.getParcelableArrayListExtra(phoenix, "phoenix_restart_intents", Intent::class.java)!!
        assertEquals(GuiScreenActivity::class.java.name, restart.single().component?.className)
    }
}
