package cz.dorvezo.provisioning

/**
 * Handed to the engine, which calls it each time a reprovisioning has succeeded.
 */
fun interface ProvisioningCallback {
    fun onProvisioned()
}
