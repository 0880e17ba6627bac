package cz.dorvezo.libsoftphone.call;

import androidx.annotation.NonNull;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Forwarding and transfers of calls. A flow starts by assigning its source call; the target comes
 * from the next dialled number or a picked call, and the engine reports how it ended.
 */
public interface CallRedirectionManager extends SDKServices.Service {

    /**
     * Told of every change of the flow and its state.
     */
    interface OnStateChangedCallback {
        void onStateChanged(@NonNull RedirectType type, @NonNull RedirectState state);
    }

    /**
     * @return false while another redirect flow is in progress
     */
    boolean canInitiateRedirect();

    @NonNull
    RedirectCapabilities getRedirectCapabilities(@NonNull CallEvent call);

    @NonNull
    RedirectState getState();

    @NonNull
    RedirectType getCurrentRedirectFlow();

    boolean isAttendedTransferSource(@NonNull CallEvent call);

    boolean isAttendedTransferTarget(@NonNull CallEvent call);

    void setForwardingSource(@NonNull CallEvent call);

    void setBlindTransferSource(@NonNull CallEvent call);

    void setAttendedTransferSource(@NonNull CallEvent call);

    /**
     * Completes the attended transfer between its assigned source and target.
     */
    void performAttendedTransfer();

    void performAttendedTransferBetween(@NonNull CallEvent source, @NonNull CallEvent target);

    void cancelRedirect();

    @NonNull
    Disposable registerOnStateChangedCallback(@NonNull OnStateChangedCallback callback);
}
