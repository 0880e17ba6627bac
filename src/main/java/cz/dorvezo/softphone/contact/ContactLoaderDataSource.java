/*
 * Wraps one ContactLoader and forwards every query and setter to it. The loader's single listener
 * passes each change on to every callback registered through addOnChangeCallback, and that is how
 * adapters learn to redraw. The loader starts with no source filter. The with... methods set
 * filters after construction and return this for chaining.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * {@link ContactsDataSource} backed by a {@link ContactLoader}. Nothing is loaded until a source
 * filter is set.
 */
public class ContactLoaderDataSource implements ContactsDataSource {

    /**
     * The cast selects the ContactFilter constructor overload for the null argument.
     */
    private final ContactLoader mLoader = new ContactLoader((ContactFilter) null);
    /**
     * Copy-on-write, so a callback can dispose its own handle while the list is being walked
     * without breaking the loop.
     */
    private final List<Runnable> mChangeCallbacks = new CopyOnWriteArrayList<>();

    public ContactLoaderDataSource() {
        mLoader.setListener(() -> {
            for (Runnable callback : mChangeCallbacks) {
                callback.run();
            }
        });
    }

    public ContactLoaderDataSource withContactSourceFilter(ContactFilter contactFilter) {
        setContactSourceFilter(contactFilter);
        return this;
    }

    /**
     * No filters means no content filtering.
     */
    public ContactLoaderDataSource withContactContentFilters(ContactContentFilter... contentFilters) {
        // The filters arrive as an array. An empty array gives null, and duplicates collapse into
        // the set: (WithUri, WithUri) becomes {WithUri}.
        setContactContentFilters(contentFilters.length > 0 ? Arrays.stream(contentFilters).collect(Collectors.toSet()) : null);
        return this;
    }

    @Override
    public boolean isItemHeader(int position) {
        return mLoader.isItemHeader(position);
    }

    @Override
    public int getCount() {
        return mLoader.getCount();
    }

    @Override
    public int getContactsCount() {
        return mLoader.getContactsCount();
    }

    @Override
    public ContactLoader.Item getItem(int position) {
        return mLoader.getItem(position);
    }

    @Override
    public void setContactSourceFilter(ContactFilter contactFilter) {
        // The source filter is kept in the loader as its GUI filter.
        mLoader.setGuiFilter(contactFilter);
    }

    @Override
    public void setContactContentFilters(Set<ContactContentFilter> contactContentFilters) {
        mLoader.setContentFilters(contactContentFilters);
    }

    @Override
    public ContactFilter getContactSourceFilter() {
        return mLoader.getGuiFilter();
    }

    @Override
    public Set<ContactContentFilter> getContactContentFilters() {
        return mLoader.getContentFilters();
    }

    @Override
    public void searchContacts(ContactSearchQuery searchQuery) {
        mLoader.searchContacts(searchQuery);
    }

    @Override
    public void reloadContacts() {
        mLoader.reloadContacts();
    }

    @Override
    public ContactSearchQuery getCurrentSearch() {
        return mLoader.getSearchQuery();
    }

    @Override
    public Object[] getSections() {
        return mLoader.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return mLoader.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mLoader.getSectionForPosition(position);
    }

    @Override
    public Disposable addOnChangeCallback(Runnable runnable) {
        // Adding the same runnable twice makes it run twice per change, and each handle removes
        // one occurrence.
        mChangeCallbacks.add(runnable);
        return Disposable.fromRunnable(() -> mChangeCallbacks.remove(runnable));
    }
}
