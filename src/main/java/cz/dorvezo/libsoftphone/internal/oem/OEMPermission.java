package cz.dorvezo.libsoftphone.internal.oem;

/**
 * A permission that only a manufacturer's own system grants, outside the Android permission
 * model. Each manufacturer lists its permissions in an enum implementing this interface.
 */
public interface OEMPermission {
}
