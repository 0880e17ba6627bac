package cz.dorvezo.libsoftphone.impl

internal class InitTask(val owner:EmulatedTelecomStrategy) {
    /**
     * Returns only when receiverRegistrar.observeSettings() returns.
     */
    suspend fun run() {
        owner.receiverRegistrar.observeSettings()
    }
}
