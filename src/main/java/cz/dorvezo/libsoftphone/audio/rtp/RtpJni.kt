/*
 * Groups the eight streams that the RTP side shares with native code: five ReceiveStream and three
 * SendStream values, each with two type parameters. The class is closed through
 * RecursiveAutoCloseable.
 */
package cz.dorvezo.libsoftphone.audio.rtp

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.libsoftphone.event.CallObjectId

data class RtpJni @JNI constructor(
    @get:JNI
    val getCurrentHardwareVolumeInPercents: ReceiveStream<Unit, Int>,

    @get:JNI
    val callActivityChanged: SendStream<CallActivityChanged, Unit>,

    @get:JNI
    val isRingerMuted: ReceiveStream<Unit, Boolean>,

    @get:JNI
    val shouldSilenceRinging: SendStream<Unit, Boolean>,

    @get:JNI
    val onModeChanged: ReceiveStream<BridgeControllerMode, Unit>,

    @get:JNI
    val onVideoModeChanged: ReceiveStream<OnVideoModeChanged, Unit>,

    @get:JNI
    val updatePlaybackDeviceForAutoAnswer: ReceiveStream<CallObjectId, Unit>,

    @get:JNI
    val mute: SendStream<Boolean, Unit>
) : RecursiveAutoCloseable
