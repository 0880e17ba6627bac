package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI

/**
 * State of a meeting recording: [Starting] once requested, [Running] once the recording runs.
 */
@JNI
enum class RecordingStatus {
    Unknown,
    Starting,
    Running,
}
