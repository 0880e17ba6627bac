package cz.dorvezo.cloudsoftphone.chime.controller

/**
 * What changed in the roster ([Update.ATTENDEE]) or among the video tiles ([Update.VIDEO_STATE]):
 * the attendee ids added, removed, changed and (un)pinned.
 */
class AttendeesUpdateInfo(val updateType: Update) {
    var added: Set<String> = emptySet()
    var removed: Set<String> = emptySet()
    var changed: Set<String> = emptySet()
    var pinned: Set<String> = emptySet()

    fun hasAdded(): Boolean = added.isNotEmpty()
    fun hasRemoved(): Boolean = removed.isNotEmpty()
    fun hasChanged(): Boolean = changed.isNotEmpty()
    fun hasPinned(): Boolean = pinned.isNotEmpty()

    enum class Update {
        ATTENDEE,
        VIDEO_STATE,
    }
}
