package cz.dorvezo.libsoftphone.telecom

/**
 * Call type.
 */
enum class CallType {
    /**
     * Call is audio only.
     */
    Audio,

    /**
     * Call is a video call.
     */
    Video
}
