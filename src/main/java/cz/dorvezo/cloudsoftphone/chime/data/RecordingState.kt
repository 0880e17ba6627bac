package cz.dorvezo.cloudsoftphone.chime.data

/**
 * Server-side state of a meeting recording, as the engine reports it. Only an [Available]
 * recording has a file that can be downloaded.
 */
enum class RecordingState {
    Unknown,
    Processing,
    Available,
    Failed,
}
