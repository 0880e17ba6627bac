/*
 * Three constants for the stages of a Bluetooth SCO audio link, with no behaviour.
 */
package cz.dorvezo.libsoftphone.impl;

public enum BluetoothScoState {
    ScoAudioStateDisconnected,
    ScoAudioStateConnecting,
    ScoAudioStateConnected
}
