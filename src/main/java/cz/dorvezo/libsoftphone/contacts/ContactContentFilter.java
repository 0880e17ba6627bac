package cz.dorvezo.libsoftphone.contacts;

import cz.dorvezo.ali.JNI;

/**
 * Restricts listed contacts to those having some content.
 */
@JNI
public enum ContactContentFilter {
    /** Contacts with at least one callable URI (number or SIP address). */
    WithUri,
    /** Contacts with a cloud username. */
    WithCloudUsername
}
