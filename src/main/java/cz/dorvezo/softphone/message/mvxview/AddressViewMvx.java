/*
 * Contract for a recipient-entry view that keeps a set of StreamParty recipients, exposes it
 * directly and as LiveData, and reports bubble changes and back clicks to listeners.
 */
package cz.dorvezo.softphone.message.mvxview;

import androidx.lifecycle.LiveData;

import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.common.viewmvx.ObservableViewMvx;
import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.Set;

public interface AddressViewMvx extends ObservableViewMvx<AddressViewMvx.Listener> {
    void addRecipient(String recipient);

    Set<StreamParty> getRecipients();

    LiveData<Set<StreamParty>> observeRecipients();

    void showContactList(boolean show);

    void showAddressInputEdit(DecorInsetsController decorInsetsController);

    interface Listener {
        void onRecipientViewsChanged();

        void onBackClick();
    }
}
