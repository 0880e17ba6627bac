package cz.dorvezo.cloudsoftphone.chime.utils

/**
 * Layout of the meeting attendees: all tiles in a grid, or the active speaker large.
 */
enum class ViewType {
    GALLERY_VIEW,
    SPEAKER_VIEW,
}
