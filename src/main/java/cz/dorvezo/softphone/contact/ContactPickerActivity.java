/*
 * Builds the picker screen from the route: source filters, content filters and the starting
 * selection, then a view that lists contacts from a ContactLoaderDataSource. The activity keeps
 * the chosen participants in one list. Each change to that list is pushed to the view as a new
 * ParticipantList wrapping the same list. View events come back through the listener methods:
 * filter and search changes go to the data source, taps add or remove participants, and done
 * returns the list as entries.
 */
package cz.dorvezo.softphone.contact;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.ContactPicker;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.contact.Participant;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.softphone.contact.mvxview.ContactPickerViewMvx;
import cz.dorvezo.softphone.contact.mvxview.ContactPickerViewMvxImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Picks contacts or addresses and returns them as a {@link ContactPicker.Result}. The route's
 * selection is the starting selection; a tapped contact joins it (with the number chosen in a
 * dialog when the route allows number selection and the contact has several), up to the route's
 * maximum.
 */
public class ContactPickerActivity extends GuiAbstractScreen<ContactPicker> implements ContactPickerViewMvx.Listener, MenuProvider {

    private final ThemeRepository mThemeRepository;
    private ContactPickerViewMvxImpl mView;
    private ContactsDataSource mDataSource;
    private ContactPicker mRoute;
    private final List<Participant> mParticipants = new ArrayList<>();

    @Inject
    public ContactPickerActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(ContactPicker route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        mRoute = route;

        // Null route sources list every source type; the route's content filters without a
        // content counterpart (the "Without" ones) narrow nothing.
        ContactPickerFilters filters = route.getSources() == null ? new ContactPickerFilters()
                : new ContactPickerFilters(route.getSources().stream().map(ContactSourceType::from).filter(type -> type != null).collect(Collectors.toSet()));
        // If this set ends up empty, withContactContentFilters turns it into null, and no content
        // filtering is done.
        Set<ContactContentFilter> contentFilters = new HashSet<>();
        if (route.getFilters() != null) {
            for (ContactPicker.Filter filter : route.getFilters()) {
                if (filter == ContactPicker.Filter.WithUri) contentFilters.add(ContactContentFilter.WithUri);
                if (filter == ContactPicker.Filter.WithCloudUsername) contentFilters.add(ContactContentFilter.WithCloudUsername);
            }
        }
        // The list starts on the filter set's current choice, or on the address book when there is
        // none.
        ContactFilter selectedFilter = filters.getCurrent() != null ? filters.getCurrent() : ContactFilter.ADDRESS_BOOK;
        mDataSource = new ContactLoaderDataSource().withContactSourceFilter(selectedFilter)
                .withContactContentFilters(contentFilters.toArray(new ContactContentFilter[0]));

        mView = new ContactPickerViewMvxImpl(getLayoutInflater(), mThemeRepository, ImageLoader.create(this), mDataSource, filters);
        mView.registerListener(this);
        setContentView(mView.getRootView());
        // The view's action bar hosts this activity's menu, and the view itself fills and handles
        // it.
        getMenuHostDispatcher().attachHost(mView.getSupportActionBar());
        getMenuHostDispatcher().addMenuProvider(this);

        // Entries for which toParticipant returns null are left out of the starting selection.
        for (ContactPicker.Entry entry : route.getSelection()) {
            Participant participant = cz.dorvezo.contact.ContactPicker.toParticipant(entry);
            if (participant != null) mParticipants.add(participant);
        }
        showParticipants();
    }

    private void showParticipants() {
        // The wrapper is not a copy: it reads mParticipants each time it is asked.
        mView.onParticipantsChanged(new ContactPickerViewMvx.ParticipantList() {
            @Override
            public int getCount() {
                return mParticipants.size();
            }

            @Override
            public Participant getParticipant(int position) {
                return mParticipants.get(position);
            }
        });
    }

    private void addParticipant(Participant participant) {
        // A pick past the route's maximum is dropped without notice. For example, with a maximum
        // of 3 and 3 participants, a fourth tap changes nothing.
        if (mParticipants.size() < mRoute.getMaxSelect()) {
            mParticipants.add(participant);
            showParticipants();
        }
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        mView.onCreateOptionsMenu(menuInflater, menu);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        return mView.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onContactClicked(Contact contact) {
        // The dialog is shown only when number selection is on and the contact has two or more
        // phones. The pick is added when the dialog reports a result, and it is still subject to
        // the maximum.
        if (mRoute.getNumberSelect() && contact.getPhones().size() > 1) {
            new PhoneNumberPickerDialog().pickPhoneNumber(this, mThemeRepository, contact,
                    result -> addParticipant(new Participant(contact, result.numberIndex)));
        } else {
            // Otherwise the first phone (index 0) is used, or -1 when the contact has no phones.
            addParticipant(new Participant(contact, contact.getPhones().isEmpty() ? -1 : 0));
        }
    }

    @Override
    public void onDeleteParticipantClicked(Participant deletedParticipant) {
        // Removes the first participant equal to the deleted one.
        mParticipants.remove(deletedParticipant);
        showParticipants();
    }

    @Override
    public void onContactFilterSelected(@NonNull ContactFilter filter) {
        mDataSource.setContactSourceFilter(filter);
    }

    @Override
    public void onSearchQueryChanged(String query) {
        mDataSource.searchContacts(new ContactSearchQuery(query, null));
    }

    @Override
    public void onDoneClicked() {
        // Each participant is turned back into a route entry, in selection order.
        finishWithResult(new ContactPicker.Result(mParticipants.stream()
                .map(cz.dorvezo.contact.ContactPicker::toEntry).collect(Collectors.toList())));
    }

    @Override
    public void onNavigateBackClicked() {
        // Going back runs the normal back dispatch, so this path never calls finishWithResult.
        getOnBackPressedDispatcher().onBackPressed();
    }
}
