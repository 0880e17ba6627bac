/*
 * Five constants naming why an audio route was picked; the enum holds no data or logic.
 */
package cz.dorvezo.libsoftphone.impl;

public enum AudioRouteReason {
    SpeakerAfterAnswering,
    UnknownBluetoothDeviceActive,
    SpeakerAfterBluetoothDeviceDisconnected,
    BluetoothAfterHeadsetDisconnected,
    SpeakerAfterAudioAnswerOfVideoCall
}
