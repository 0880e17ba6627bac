package cz.dorvezo.softphone.contact;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;

import java.util.Set;

/**
 * Rows of a contact list (contacts and section headers), filtered by source and content and
 * narrowed by a search.
 */
public interface ContactsDataSource {

    boolean isItemHeader(int position);

    /**
     * Number of rows, headers included.
     */
    int getCount();

    int getContactsCount();

    ContactLoader.Item getItem(int position);

    void setContactSourceFilter(ContactFilter contactFilter);

    void setContactContentFilters(Set<ContactContentFilter> contactContentFilters);

    ContactFilter getContactSourceFilter();

    Set<ContactContentFilter> getContactContentFilters();

    void searchContacts(ContactSearchQuery searchQuery);

    void reloadContacts();

    ContactSearchQuery getCurrentSearch();

    Object[] getSections();

    int getPositionForSection(int section);

    int getSectionForPosition(int position);

    /**
     * The runnable is called whenever the rows change, until the returned handle is disposed.
     */
    Disposable addOnChangeCallback(Runnable runnable);
}
