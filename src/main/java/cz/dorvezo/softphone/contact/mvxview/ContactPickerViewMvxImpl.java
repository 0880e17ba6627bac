/*
 * Builds the contact picker: a toolbar, a contact list, an optional source-filter button and a
 * list of chosen participants. Contact taps, filter choices, search text, participant removal,
 * back and done are each forwarded to every registered listener; the view keeps no selection of
 * its own. The owner pushes the selection back through onParticipantsChanged, which refreshes the
 * participant adapter, its visibility and the done item. The toolbar colour from the theme
 * repository tints the menu icons and search field whenever that colour changes and whenever the
 * menu or participants change.
 */
package cz.dorvezo.softphone.contact.mvxview;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.contact.Participant;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.contact.ContactAdapter;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.util.ViewUtil;

public class ContactPickerViewMvxImpl extends BaseObservableViewMvx<ContactPickerViewMvx.Listener> implements ContactPickerViewMvx, ContactAdapter.OnContactClicked, SearchView.OnQueryTextListener {
    private final TextView mContactFilter;
    private final Toolbar mToolbar;
    private final RecyclerView mParticipantRecyclerView;
    /**
     * Set only by onParticipantsChanged; while it is null, the adapter and visibility checks treat
     * the list as empty.
     */
    private ParticipantList mParticipantsList;
    private final ParticipantPickerAdapter mParticipantsAdapter;
    private MenuItem mMenuItemSearch;
    private MenuItem mMenuItemDone;
    private SearchView mSearchView;
    private final LayoutInflater mInflater;
    private final ThemeRepository mThemeRepository;

    public ContactPickerViewMvxImpl(LayoutInflater inflater, ThemeRepository themeRepository, ImageLoader imageLoader, ContactsDataSource contactsDataSource, ContactPickerFilters contactPickerFilters) {

        this.mInflater = inflater;
        this.mThemeRepository = themeRepository;

        View rootView = inflater.inflate(R.layout.contact_picker, null);
        setRootView(rootView);

        mContactFilter = findViewById(R.id.button_contact_filter);

        mToolbar = findViewById(cz.dorvezo.gui.R.id.toolbar);
        mToolbar.setTitle(AndroidUtil.getResources().getString(R.string.contact_pick));

        mToolbar.setNavigationIcon(cz.dorvezo.gui.R.drawable.ic_arrow_back_24dp);
        // Auto-mirroring flips the back arrow in right-to-left layouts.
        mToolbar.getNavigationIcon().setAutoMirrored(true);
        mToolbar.setNavigationOnClickListener(view -> onNavigateBackClicked());

        ContactListView contactListView = findViewById(R.id.contactListView);
        ContactAdapter contactAdapter = new ContactAdapter(getContext(), themeRepository, imageLoader, contactsDataSource);
        contactAdapter.setShowActions(false);
        contactAdapter.setOnContactClicked(this);
        contactListView.setAdapter(contactAdapter);
        ContactFilter selectedSource = contactsDataSource.getContactSourceFilter();
        // The filter button appears only when more than one contact source is available, and its
        // label starts as the data source's current filter.
        if (contactPickerFilters.isMultipleContactSources()) {
            mContactFilter.setVisibility(View.VISIBLE);
            mContactFilter.setText(selectedSource.getLabel());
            mContactFilter.setOnClickListener((view) -> {
                PopupMenu popup = new PopupMenu(getContext(), view);
                contactPickerFilters.populateMenu(popup.getMenu());
                ViewUtil.API.applyFontToMenu(popup.getMenu(), true);
                popup.setOnMenuItemClickListener((MenuItem menuItem) -> {
                    // The listener gets the filter mapped from the menu item id, and the button
                    // then shows the picked item's text.
                    onContactFilterSelected(contactPickerFilters.filterFromMenuItemId(menuItem.getItemId()));
                    mContactFilter.setText(menuItem.toString());
                    return true;
                });
                popup.show();
            });
        } else {
            mContactFilter.setVisibility(View.GONE);
        }

        mParticipantRecyclerView = findViewById(R.id.participants_list_view);
        mParticipantsAdapter = new ParticipantPickerAdapter(imageLoader);
        mParticipantRecyclerView.setAdapter(mParticipantsAdapter);
        // mParticipantsList is always still null at this point, so the participant list starts
        // hidden until onParticipantsChanged supplies a non-empty list.
        mParticipantRecyclerView.setVisibility(mParticipantsList != null && mParticipantsList.getCount() > 0 ? View.VISIBLE : View.GONE);

        // With this view as the lifecycle owner, every toolbar colour change re-tints the menu.
        // Items not created yet are skipped by the null checks in applyMenuTints.
        themeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(this, this::applyMenuTints);
    }

    /**
     * Any of these may still be null before onCreateOptionsMenu runs. The search text field is
     * looked up by its AppCompat id inside the SearchView.
     */
    private void applyMenuTints(int color){
        if (mMenuItemSearch != null) {
            mMenuItemSearch.setIconTintList(ColorStateList.valueOf(color));
        }

        if (mMenuItemDone != null) {
            mMenuItemDone.setIconTintList(ColorStateList.valueOf(color));
        }

        if (mSearchView != null) {
            TextView searchField = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
            if (searchField != null) {
                searchField.setTextColor(color);
                searchField.setHintTextColor(color);
            }
        }
    }

    private void onContactFilterSelected(ContactFilter filter) {
        for (Listener l : getListeners())
            l.onContactFilterSelected(filter);
    }

    @Override
    public void onContactClicked(Contact contact, ContactAdapter.ClickType type) {
        for (Listener l : getListeners())
            l.onContactClicked(contact);
    }

    private void onDeleteParticipantClicked(Participant deletedParticipant) {
        for (Listener l : getListeners())
            l.onDeleteParticipantClicked(deletedParticipant);
    }

    private void onNavigateBackClicked() {
        for (Listener l : getListeners()) l.onNavigateBackClicked();
    }

    private void onDoneClicked() {
        for (Listener l : getListeners()) l.onDoneClicked();
    }

    @Override
    public Toolbar getSupportActionBar() {
        return mToolbar;
    }

    @Override
    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        // Assigns the menu fields used by applyMenuTints and onParticipantsChanged. Participant
        // changes made before this point could not reach the done item.
        inflater.inflate(cz.dorvezo.gui.R.menu.search_menu, menu);
        mMenuItemSearch = menu.findItem(cz.dorvezo.gui.R.id.menu_item_search);

        mSearchView = (SearchView) MenuItemCompat.getActionView(mMenuItemSearch);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint(AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.search));

        mMenuItemDone = menu.findItem(cz.dorvezo.gui.R.id.menu_action_done);
        // Sets the done item from the list stored so far, which covers changes that arrived before
        // the menu existed.
        mMenuItemDone.setVisible(mParticipantsList != null && mParticipantsList.getCount() > 0);
        // Tints with the current toolbar colour immediately instead of waiting for the observer.
        applyMenuTints(mThemeRepository.getColor(Theme.Colors.Toolbar).getValue());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item triggers a callback, yet every item is reported as handled.
        if (item.getItemId() == cz.dorvezo.gui.R.id.menu_action_done) {
            onDoneClicked();
        }
        return true;
    }

    @Override
    public void onParticipantsChanged(ParticipantList participants) {
        mParticipantsList = participants;
        mParticipantsAdapter.notifyDataSetChanged();
        // participants must not be null, since its count is read directly.
        mParticipantRecyclerView.setVisibility(mParticipantsList.getCount() > 0 ? View.VISIBLE : View.GONE);

        // Before the menu exists the done item is skipped; onCreateOptionsMenu later sets it from
        // the stored list.
        if (mMenuItemDone != null) {
            mMenuItemDone.setVisible(mParticipantsList.getCount() > 0);
            applyMenuTints(mThemeRepository.getColor(Theme.Colors.Toolbar).getValue());
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        for (Listener l : getListeners()) l.onSearchQueryChanged(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView default; filtering happens on each text
        // change instead.
        return false;
    }

    /**
     * Inner class, so it reads the outer mParticipantsList and mInflater and sends delete taps
     * through the outer listeners. Adapter positions map one-to-one onto ParticipantList
     * positions.
     */
    public class ParticipantPickerAdapter extends RecyclerView.Adapter<ParticipantPickerAdapter.ViewHolder> {
        private final ImageLoader mImageLoader;

        public ParticipantPickerAdapter(ImageLoader imageLoader) {
            mImageLoader = imageLoader;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.participant_picker_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            Participant participant = mParticipantsList.getParticipant(pos);
            // The recycled image view is cleared before this participant's avatar is requested,
            // with the contact's default avatar as the placeholder.
            mImageLoader.clear(holder.mParticipantView);
            mImageLoader.asContactAvatar(participant.getContact().getContactId(), new ImageLoader.AvatarParams(false))
                    .placeholder(DrawableUtil.getDefaultAvatarForContact(participant.getContact()))
                    .into(holder.mParticipantView);
            // Each bind replaces the click listener, so the delete tap always refers to the
            // participant currently shown.
            holder.mDelParticipantView.setOnClickListener(view -> {
                onDeleteParticipantClicked(participant);
            });
            holder.mParticipantName.setText(participant.getContact().getDisplayName());
        }

        @Override
        public int getItemCount() {
            // A null list, as before the first onParticipantsChanged, counts as zero items.
            if (mParticipantsList == null)
                return 0;
            return mParticipantsList.getCount();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mDelParticipantView;
            ImageView mParticipantView;
            TextView mParticipantName;

            public ViewHolder(View v) {
                super(v);
                mDelParticipantView = v.findViewById(R.id.delete_participant);
                mParticipantView = v.findViewById(R.id.participant_view);
                mParticipantName = v.findViewById(R.id.participant_name);
            }
        }
    }

}
