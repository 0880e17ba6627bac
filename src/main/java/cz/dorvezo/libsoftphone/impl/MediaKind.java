/*
 * Three constants, Media, DTMF and Call, with no fields or behaviour.
 */
package cz.dorvezo.libsoftphone.impl;

public enum MediaKind {
    Media,
    DTMF,
    Call
}
