package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.observer.TelecomError

/**
 * Reports [error] to all the listeners; the same as [TelecomErrorReporter.reportError].
 */
internal fun TelecomErrorReporter.report(error: TelecomError) = reportError(error)
