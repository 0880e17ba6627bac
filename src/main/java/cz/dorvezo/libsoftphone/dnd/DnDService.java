package cz.dorvezo.libsoftphone.dnd;

import androidx.annotation.NonNull;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Do-not-disturb state of the accounts, as the engine keeps it.
 */
public interface DnDService extends SDKServices.Service {
    /**
     * @return true when the account with the given id rejects incoming calls as DnD
     */
    boolean isDnDForAccountEnabled(@NonNull String accountId);
}
