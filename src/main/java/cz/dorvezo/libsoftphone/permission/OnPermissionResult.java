package cz.dorvezo.libsoftphone.permission;

/**
 * Receives the result of requesting a {@link Permission}.
 */
@FunctionalInterface
public interface OnPermissionResult {
    void onPermission(AggregatePermissionResult result);
}
