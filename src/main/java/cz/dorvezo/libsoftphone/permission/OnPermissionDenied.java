package cz.dorvezo.libsoftphone.permission;

/**
 * Told when a watched permission string is denied.
 */
@FunctionalInterface
public interface OnPermissionDenied {
    void onPermissionDenied(String permission);
}
