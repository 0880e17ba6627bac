package cz.dorvezo.libsoftphone.data.push;

import cz.dorvezo.ali.JNI;

/**
 * How long a notification requested by the engine stays: a toast or a status bar notification.
 */
@JNI
public enum NotificationPersistence {
    Transient,
    Persistent
}
