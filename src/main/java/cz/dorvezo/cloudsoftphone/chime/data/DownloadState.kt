package cz.dorvezo.cloudsoftphone.chime.data

/**
 * Local download state of a recording file.
 */
enum class DownloadState {
    NOT_STARTED,
    DOWNLOADING,
    COMPLETE,
}
