package cz.dorvezo.softphone.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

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

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Contacts tab: the contacts of the selected contact source in alphabetical sections, searched
 * from the toolbar. A row opens the contact's details; its call button dials the first number.
 */
@AndroidEntryPoint
public class ContactsFragment extends Hilt_ContactsFragment implements ContactAdapter.OnContactClicked, SearchView.OnQueryTextListener {

    @Inject
    ThemeRepository mThemeRepository;

    private ContactLoaderDataSource mDataSource;
    private ContactListView mListView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mListView = new ContactListView(inflater.getContext());
        mListView.setId(R.id.contactListView);
        return mListView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDataSource = new ContactLoaderDataSource().withContactSourceFilter(ContactFilterHelper.getCurrentContactFilter());
        ContactAdapter adapter = new ContactAdapter(requireContext(), mThemeRepository, ImageLoader.create(requireContext()), mDataSource);
        adapter.setOnContactClicked(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
    }

    @Override
    public void onContactClicked(Contact contact, ContactAdapter.ClickType type) {
        if (type == ContactAdapter.ClickType.Call) {
            if (!contact.getPhones().isEmpty()) {
                Utils.performCallAction(contact.getPhones().get(0).uri, DialActionSet.dialActionSetForSingleTap(), "contacts", null);
            }
            return;
        }
        ContactId id = contact.getContactId();
        if (id == null || id.source == null) {
            return;
        }
        requireScreen().getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(
                new Details.Person(new Details.Person.Info.Contact(id.id, id.source.getValue()))));
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        MenuItem search = menu.add(Menu.NONE, R.id.search, Menu.NONE, cz.dorvezo.gui.R.string.search);
        SearchView searchView = new SearchView(requireContext());
        searchView.setOnQueryTextListener(this);
        search.setActionView(searchView);
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    /**
     * Each change of the search text searches again; an empty text lists everything.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        if (mDataSource != null) {
            mDataSource.searchContacts(new ContactSearchQuery(query, null));
        }
        return true;
    }
}
