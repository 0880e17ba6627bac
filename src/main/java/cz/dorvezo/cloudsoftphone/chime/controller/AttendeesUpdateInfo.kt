package cz.dorvezo.cloudsoftphone.chime.controller

/**
 * What changed in the roster ([Update.ATTENDEE]) or among the video tiles ([Update.VIDEO_STATE]):
 * the attendee ids added, removed, changed and (un)pinned.
 */
class AttendeesUpdateInfo(val update: Update) {
    var added: Set<String> = emptySet()
    var removed: Set<String> = emptySet()
    var changed: Set<String> = emptySet()
    var pinned: Set<String> = emptySet()

    enum class Update {
        ATTENDEE,
        VIDEO_STATE,
    }
}
