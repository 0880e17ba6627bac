package cz.dorvezo.libsoftphone.internal.service.registration

import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.support.SDKServices

/**
 * Account registration as an SDK service.
 */
interface RegistrationService : SDKServices.Service {
    /**
     * Asks the engine to register every account again (for example after the app was updated).
     */
    fun scheduleReregistration()
}

/**
 * The engine updates the registrations of all accounts on its own thread.
 */
internal class RegistrationServiceImpl : ServiceImpl<SDKServices.Service>(), RegistrationService {
    override fun scheduleReregistration() {
        Instance.Registration.updateAll()
    }
}
