/*
 * Shows the contact list as the fragment's whole view. Once the view exists, the list is wired to
 * a ContactLoaderDataSource and a ContactAdapter. The search client is made in onCreate, and its
 * state is observed with the view's lifecycle. Adapter clicks come back to onContactClicked: a
 * call click dials, and a contact click opens the person's details.
 */
package cz.dorvezo.softphone.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.Details;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.HomeActionBarSearchClient;
import cz.dorvezo.softphone.widget.search.SearchClient;
import cz.dorvezo.softphone.widget.search.SearchSupport;

import static cz.dorvezo.android.data.screen.backgesture.OnBackPressDispatcherExtKt.getLifecycleAwareOnBackPressDispatcher;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Contacts tab: the contacts of the selected contact source in alphabetical sections, searched
 * from the home action bar's search. A row opens the contact's details; its call button dials the first number.
 */
@AndroidEntryPoint
public class ContactsFragment extends Hilt_ContactsFragment implements ContactAdapter.OnContactClicked, SearchSupport {

    @Inject
    ThemeRepository mThemeRepository;

    private ContactLoaderDataSource mDataSource;
    private ContactListView mListView;
    private SearchClient mSearchClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment, so the same client outlives any recreation of the view.
        mSearchClient = new HomeActionBarSearchClient(this, getLifecycleAwareOnBackPressDispatcher(this));
    }

    @NonNull
    @Override
    public SearchClient getSearchClient() {
        return mSearchClient;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mListView = new ContactListView(inflater.getContext());
        // A fixed id lets the framework save and restore the list's state, such as its scroll
        // position.
        mListView.setId(R.id.contactListView);
        return mListView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the source filter ContactFilterHelper reports as current when the view is made. No
        // content filters are set, and each new view gets a new data source.
        mDataSource = new ContactLoaderDataSource().withContactSourceFilter(ContactFilterHelper.getCurrentContactFilter());
        ContactAdapter adapter = new ContactAdapter(requireContext(), mThemeRepository, ImageLoader.create(requireContext()), mDataSource);
        adapter.setOnContactClicked(this);
        mListView.setAdapter(adapter);
        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed, so searches stop reaching a data source whose view is gone.
        mSearchClient.getState().observe(getViewLifecycleOwner(), this::onSearchStateChanged);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the list reference is dropped; the data source is replaced the next time the view
        // is made.
        mListView = null;
    }

    @Override
    public void onContactClicked(Contact contact, ContactAdapter.ClickType type) {
        if (type == ContactAdapter.ClickType.Call) {
            // A contact with no phones does nothing. Otherwise the first number is dialled with
            // the single-tap action set, tagged "contacts".
            if (!contact.getPhones().isEmpty()) {
                Utils.performCallAction(contact.getPhones().get(0).uri, DialActionSet.dialActionSetForSingleTap(), "contacts", null);
            }
            return;
        }
        ContactId id = contact.getContactId();
        // A contact without an id or a source cannot be named in the route, so the click is
        // ignored.
        if (id == null || id.source == null) {
            return;
        }
        requireScreen().getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(
                new Details.Person(new Details.Person.Info.Contact(id.id, id.source.getValue()))));
    }

    /**
     * Each change of the search text searches again; any state but a text search lists everything.
     */
    private void onSearchStateChanged(SearchClient.SearchState state) {
        String query = state instanceof SearchClient.SearchState.TextSearch
                ? ((SearchClient.SearchState.TextSearch) state).getQuery() : "";
        mDataSource.searchContacts(new ContactSearchQuery(query, null));
    }
}
