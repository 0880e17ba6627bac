package cz.dorvezo.softphone.push

import cz.dorvezo.push.PushHandler
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Owns the push handler matching the configured push type.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface PushHandlerOwner : ApplicationServices.Service {

    val pushHandler: PushHandler
}
