package cz.dorvezo.libsoftphone.call;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.CallEvent;

/**
 * What redirects the engine allows for one call.
 */
public final class RedirectCapabilities {
    private final boolean mCanForward;
    private final boolean mCanBlindTransfer;
    @NonNull
    public final AttendedTransferCapability attendedTransferCapability;
    /**
     * Calls the call can be joined with by an attended transfer; with
     * {@link AttendedTransferCapability#Direct} there is exactly one.
     */
    @NonNull
    public final CallEvent[] attendedTransferTargets;

    @JNI
    public RedirectCapabilities(boolean canForward,
                                boolean canBlindTransfer,
                                @NonNull AttendedTransferCapability attendedTransferCapability,
                                @NonNull CallEvent[] attendedTransferTargets) {
        mCanForward = canForward;
        mCanBlindTransfer = canBlindTransfer;
        this.attendedTransferCapability = attendedTransferCapability;
        this.attendedTransferTargets = attendedTransferTargets;
    }

    public boolean canForward() {
        return mCanForward;
    }

    public boolean canBlindTransfer() {
        return mCanBlindTransfer;
    }

    public boolean canAttendedTransfer() {
        return attendedTransferCapability != AttendedTransferCapability.None;
    }
}
