package cz.dorvezo.libsoftphone.internal.process

import android.app.Service
import android.content.Intent
import cz.dorvezo.libsoftphone.elevation.ServiceRestartPolicy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start mode of a ServiceBundle service follows the restart policy its start intent carries. */
@RunWith(RobolectricTestRunner::class)
class ServiceBundleTest {
    @Test
    fun startModeFollowsTheRestartPolicy() {
        val service = Robolectric.buildService(ServiceBundle.CameraService::class.java).create().get()
        fun startWith(policy: ServiceRestartPolicy?) = Intent().also { intent ->
            policy?.let { ServiceBundle.ServiceBase.updateIntentWithExtras(intent, it) }
        }

        assertEquals(Service.START_STICKY, service.onStartCommand(startWith(ServiceRestartPolicy.AttemptRestart), 0, 1))
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(startWith(ServiceRestartPolicy.NoRestart), 0, 2))
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(startWith(null), 0, 3))
        // Recreated by the system after the process was killed: stays sticky.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 4))
    }
}
