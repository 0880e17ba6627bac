/*
 * Holds two booleans, marked @JNI, for incoming and outgoing video mode.
 */
package cz.dorvezo.libsoftphone.audio.rtp

import cz.dorvezo.ali.JNI

data class OnVideoModeChanged @JNI constructor(
    @get:JNI val incoming: Boolean,
    @get:JNI val outgoing: Boolean,
)
