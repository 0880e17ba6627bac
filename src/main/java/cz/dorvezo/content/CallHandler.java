package cz.dorvezo.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.event.CallEvent;

/**
 * Starts an outgoing call event on an account with the dial action chosen for it (voice, video,
 * GSM, web callback, call-through...). The engine carries the action out; results of web callback
 * and call-through come back through {@link NativeGuiAndroidSoftphoneAppInterface}.
 */
public class CallHandler {

    public CallHandler() {
    }

    /**
     * @param callEvent  the outgoing call event, with its remote users set
     * @param accountId  the account to dial from
     * @param dialAction the action to take; null or {@link DialAction#OFF} does nothing
     */
    public void call(@NonNull CallEvent callEvent, @NonNull String accountId, @Nullable DialAction dialAction) {
        if (DialAction.isEmpty(dialAction)) {
            return;
        }
        callNative(callEvent, accountId, dialAction);
    }

    @JNI
    private native void callNative(CallEvent callEvent, String accountId, DialAction dialAction);
}
