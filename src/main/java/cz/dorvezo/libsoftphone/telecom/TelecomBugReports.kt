package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.AudioRouteReason

/**
 * Records that a known misbehaviour of the system telecom routing ([reason]) was seen and undone
 * by the session's workaround.
 */
internal fun reportTelecomBug(reason: AudioRouteReason) {
    TelecomCallSession.log.warning("Telecom routing bug worked around: %s", reason)
}

/**
 * Records that the workaround for [kind] switched the route back successfully.
 */
internal fun reportTelecomBugFixed(kind: AudioRouteReason) {
    TelecomCallSession.log.info("Telecom routing bug fixed: %s", kind)
}
