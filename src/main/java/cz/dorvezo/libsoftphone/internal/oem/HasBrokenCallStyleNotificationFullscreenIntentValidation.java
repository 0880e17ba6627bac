/*
 * Either a Yes or No answer about one device quirk, or Undetermined.
 */
package cz.dorvezo.libsoftphone.internal.oem;

public enum HasBrokenCallStyleNotificationFullscreenIntentValidation {
    Yes,
    No,
    Undetermined,
}
