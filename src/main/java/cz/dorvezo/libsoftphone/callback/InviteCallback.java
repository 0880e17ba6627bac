package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Json;

/**
 * Receives the result of inviting contacts: the handler that sent the invitations and one status
 * per invited address.
 */
@FunctionalInterface
public interface InviteCallback {
    @JNI
    void onInviteResponse(String handlerName, Json.Array statuses);
}
