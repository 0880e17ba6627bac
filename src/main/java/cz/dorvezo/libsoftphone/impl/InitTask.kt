package cz.dorvezo.libsoftphone.impl

internal class InitTask(val owner:EmulatedTelecomStrategy) {
    /**
     * Returns only when settingsObserver.observe() returns.
     */
    suspend fun run() {
        owner.settingsObserver.observe()
    }
}
