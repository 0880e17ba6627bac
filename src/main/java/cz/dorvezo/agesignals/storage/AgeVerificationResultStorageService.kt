package cz.dorvezo.agesignals.storage

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * A service to provide access to the application-wide Age Verification Result state storage.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface AgeVerificationResultStorageService: AgeVerificationResultStorage, ApplicationServices.Service
