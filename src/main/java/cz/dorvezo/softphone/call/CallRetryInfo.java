package cz.dorvezo.softphone.call;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.RemoteUser;

import java.util.ArrayList;
import java.util.List;

/**
 * What is needed to place a failed call again: its account, stream, remote parties and origin.
 * Captured when the call fails, so the retry does not depend on the failed call still existing.
 */
public class CallRetryInfo {
    /** Direction of an outgoing call event. */
    private static final int DIRECTION_OUTGOING = 2;
    private static final String ATTRIBUTE_GUI = "gui";

    @Nullable
    private final String mAccountId;
    @Nullable
    private final EventStream mStream;
    @Nullable
    private final String mOrigin;
    private final List<String> mTransportUris = new ArrayList<>();

    public CallRetryInfo(@NonNull CallEvent failedCall) {
        mAccountId = failedCall.getAccountId();
        mStream = failedCall.getStream();
        mOrigin = failedCall.getAttribute(ATTRIBUTE_GUI);
        for (int i = 0; i < failedCall.getRemoteUserCount(); i++) {
            final RemoteUser user = failedCall.getRemoteUser(i);
            if (user != null && user.getTransportUri() != null) {
                mTransportUris.add(user.getTransportUri());
            }
        }
    }

    /**
     * A new outgoing call event to the same parties, ready to be posted. Each call builds a new
     * event.
     */
    @NonNull
    public CallEvent get() {
        final CallEvent retry = new CallEvent();
        retry.setDirection(DIRECTION_OUTGOING);
        retry.setAccount(mAccountId);
        if (mStream != null) {
            retry.setStream(mStream);
        }
        if (mOrigin != null) {
            retry.setAttribute(ATTRIBUTE_GUI, mOrigin);
        }
        for (String transportUri : mTransportUris) {
            final RemoteUser user = new RemoteUser();
            user.setTransportUri(transportUri);
            retry.addRemoteUser(user);
        }
        return retry;
    }
}
