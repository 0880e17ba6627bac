package cz.dorvezo.cloudsoftphone.reset

import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.reset.Terminator
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Terminator which can also restart the process into a new cloud account.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface CloudTerminator : Terminator {
    /**
     * Restarts the process and opens the provisioning link of [cloudAccount] in the new one.
     */
    fun restartProcessWithNewAccount(cloudAccount: ThemedCloudAccount)
}
