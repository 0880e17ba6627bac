package cz.dorvezo.libsoftphone.permission;

/**
 * Receives the result of requesting one permission string.
 */
@FunctionalInterface
public interface OnSinglePermissionResult {
    void onPermission(Permission.Status status);
}
