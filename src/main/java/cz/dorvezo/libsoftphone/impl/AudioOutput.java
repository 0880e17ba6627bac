/*
 * Three constants naming audio outputs, with no fields or behaviour.
 */
package cz.dorvezo.libsoftphone.impl;

public enum AudioOutput {
    Receiver,
    Speaker,
    Bluetooth
}
