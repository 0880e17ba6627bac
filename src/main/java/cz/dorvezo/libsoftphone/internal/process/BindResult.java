package cz.dorvezo.libsoftphone.internal.process;

/**
 * Outcome of binding a backing service.
 */
public enum BindResult {
    /**
     * The service was bound.
     */
    Success,
    /**
     * Binding failed.
     */
    Failed,
    /**
     * Nothing had to be bound, for example because a connection already exists.
     */
    NoServiceNeeded
}
