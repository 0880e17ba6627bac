/*
 * Exposes a static entry point for native code that restarts the process with a new cloud account
 * through the registered CloudTerminator service.
 */
package cz.dorvezo.cloudsoftphone.reset

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.provisioning.NativeThemedCloudAccount
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.startup.Embryo

import kotlin.jvm.JvmStatic

internal object NativeTerminatorCloud {

    @JNI
    @JvmStatic
    fun restartProcessWithNewAccount(cloudAccount: NativeThemedCloudAccount) {
        // The cast throws ClassCastException unless the passed object is also a
        // ThemedCloudAccount.
        Embryo.getService(CloudTerminator::class.java)
            .restartProcessWithNewAccount(cloudAccount as ThemedCloudAccount)
    }
}
