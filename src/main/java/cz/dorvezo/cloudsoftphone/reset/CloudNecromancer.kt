package cz.dorvezo.cloudsoftphone.reset

import cz.dorvezo.reset.Necromancer
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Extended necromancer which provides a backup of user data.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface CloudNecromancer : Necromancer {
    /**
     * Must be called from a coroutine. Success or failure comes back in the returned Result.
     */
    suspend fun backupUserData(): Result<Unit>
}
