/*
 * Holds two booleans, marked @JNI, about call activity and remote ringing.
 */
package cz.dorvezo.libsoftphone.audio.rtp

import cz.dorvezo.ali.JNI

data class CallActivityChanged @JNI constructor(
    @get:JNI val anyCallActive: Boolean,
    @get:JNI val anyCallRingingRemotely: Boolean,
)
