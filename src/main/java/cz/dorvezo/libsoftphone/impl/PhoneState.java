/*
 * Three constants for the phone state: idle, ringing and off hook.
 */
package cz.dorvezo.libsoftphone.impl;

public enum PhoneState {
    Idle,
    Ringing,
    OffHook
}
