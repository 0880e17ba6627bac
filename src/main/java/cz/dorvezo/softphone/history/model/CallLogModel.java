package cz.dorvezo.softphone.history.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.history.data.CallLogInfo;

/**
 * A list of call log rows, as shown by the history screens. Positions run from 0 to
 * {@link #getCount()} - 1; the nullable getters return null for a position outside that range.
 */
public interface CallLogModel {

    int getCount();

    @NonNull
    CallLogInfo getItem(int position);

    @Nullable
    String getNumber(int position);

    @Nullable
    StreamParty getStreamParty(int position);

    @Nullable
    RemoteUser getRemoteUserAtPosition(int position);

    /**
     * The account the row's last call used, if known.
     */
    @Nullable
    String getLastDialAccount(int position);

    /**
     * Told about list changes; called on the main thread.
     */
    interface Listener {
        /**
         * @param fullReload true when the whole list was reloaded, false when rows changed.
         */
        void onEventListChanged(boolean fullReload);

        void onLoadInProgress(boolean inProgress);
    }
}
