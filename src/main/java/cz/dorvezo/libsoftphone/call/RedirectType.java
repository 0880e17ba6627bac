package cz.dorvezo.libsoftphone.call;

/**
 * Which redirect flow is in progress.
 */
public enum RedirectType {
    None,
    Forward,
    BlindTransfer,
    AttendedTransfer;

    /**
     * @return true for the transfer flows, false for forwarding and no redirect.
     */
    public boolean isTransferType() {
        return this == BlindTransfer || this == AttendedTransfer;
    }
}
