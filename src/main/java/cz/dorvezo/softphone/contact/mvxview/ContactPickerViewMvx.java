/*
 * Contract between a contact picker screen and its view. The screen pushes in the current
 * participants and menu events, and the view reports user actions back through Listener.
 * ParticipantList exposes the chosen participants by count and position, so the view reads them
 * without holding the collection itself.
 */
package cz.dorvezo.softphone.contact.mvxview;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.contact.Participant;

public interface ContactPickerViewMvx extends ObservableViewMvx<ContactPickerViewMvx.Listener> {
    void onParticipantsChanged(ParticipantList participants);

    Toolbar getSupportActionBar();
    void setTitle(String title);

    boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu);
    boolean onOptionsItemSelected(MenuItem item);

    interface ParticipantList {
        int getCount();
        Participant getParticipant(int position);
    }

    interface Listener {
        void onContactClicked(Contact contact);
        void onDeleteParticipantClicked(Participant deletedParticipant);
        void onContactFilterSelected(@NonNull ContactFilter filter);
        void onSearchQueryChanged(String query);
        void onDoneClicked();
        void onNavigateBackClicked();
    }
}
