package cz.dorvezo.content

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Service slot of the dial action sheet. Registered by the GUI layer; nothing in the app asks it
 * for anything yet, so it declares no members.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface CallActionSheetService : ApplicationServices.Service
