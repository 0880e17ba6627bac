/*
 * Urgency of a notification request; a null priority becomes Default.
 */
package cz.dorvezo.libsoftphone.data.push;

import cz.dorvezo.ali.JNI;

@JNI
public enum NotificationRequestPriority {
    Default,
    High
}
