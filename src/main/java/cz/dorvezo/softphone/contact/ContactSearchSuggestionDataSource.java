/*
 * Wraps another ContactsDataSource and places a list of suggestion rows ahead of its rows.
 * searchContacts refreshes the suggestions from the SuggestionsProvider and then forwards the
 * query. Positions below the suggestion count read from the suggestion list, and later positions
 * are shifted down by that count before reaching the wrapped source. Filters, contact counts,
 * section titles and change callbacks pass straight through.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContactSearchSuggestionDataSource implements ContactsDataSource {

    private final ContactsDataSource mDataSource;
    private final SuggestionsProvider mSuggestionsProvider;
    private final List<ContactLoader.Item> mCurrentSuggestions = new ArrayList<>();

    public ContactSearchSuggestionDataSource(ContactsDataSource dataSource, SuggestionsProvider suggestionsProvider) {
        mDataSource = dataSource;
        mSuggestionsProvider = suggestionsProvider;
    }

    @Override
    public boolean isItemHeader(int position) {
        if (isSuggestionItem(position)) {
            // A suggestion row reports its own header flag.
            return mCurrentSuggestions.get(position).isHeader;
        } else {
            return mDataSource.isItemHeader(getContactIndex(position));
        }
    }

    @Override
    public int getCount() {
        // The total row count is suggestions plus wrapped rows, while getContactsCount leaves
        // suggestions out.
        return mCurrentSuggestions.size() + mDataSource.getCount();
    }

    @Override
    public int getContactsCount() {
        return mDataSource.getContactsCount();
    }

    @Override
    public ContactLoader.Item getItem(int position) {
        if (isSuggestionItem(position)) {
            return mCurrentSuggestions.get(position);
        } else {
            return mDataSource.getItem(getContactIndex(position));
        }
    }

    @Override
    public void setContactSourceFilter(ContactFilter contactFilter) {
        mDataSource.setContactSourceFilter(contactFilter);
    }

    @Override
    public void setContactContentFilters(Set<ContactContentFilter> contactContentFilters) {
        mDataSource.setContactContentFilters(contactContentFilters);
    }

    @Override
    public ContactFilter getContactSourceFilter() {
        return mDataSource.getContactSourceFilter();
    }

    @Override
    public Set<ContactContentFilter> getContactContentFilters() {
        return mDataSource.getContactContentFilters();
    }

    @Override
    public void searchContacts(ContactSearchQuery searchQuery) {
        // The list is cleared before the empty check, so an empty query leaves no suggestions and
        // positions line up with the wrapped source again. Suggestions are set before delegating,
        // so a change callback fired by the wrapped source during this call already sees the new
        // offset.
        mCurrentSuggestions.clear();
        if (!searchQuery.isEmpty()) {
            mCurrentSuggestions.addAll(mSuggestionsProvider.getSuggestions(searchQuery.queryString));
        }
        mDataSource.searchContacts(searchQuery);
    }

    @Override
    public void reloadContacts() {
        mDataSource.reloadContacts();
    }

    @Override
    public ContactSearchQuery getCurrentSearch() {
        return mDataSource.getCurrentSearch();
    }

    @Override
    public Object[] getSections() {
        return mDataSource.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // The wrapped position is shifted past the suggestions: with 2 suggestions, a section
        // whose header is at 4 maps to 6.
        return mDataSource.getPositionForSection(section) + mCurrentSuggestions.size();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions inside the suggestions clamp to contact index 0, so they report the first
        // contact row's section.
        return mDataSource.getSectionForPosition(getContactIndex(position));
    }

    @Override
    public Disposable addOnChangeCallback(Runnable runnable) {
        return mDataSource.addOnChangeCallback(runnable);
    }

    private boolean isSuggestionItem(int position) {
        return position < mCurrentSuggestions.size();
    }

    @SuppressWarnings("unused")
    private boolean isContactItem(int position) {
        return !isSuggestionItem(position);
    }

    private int getContactIndex(int position) {
        // With 3 suggestions, position 5 maps to contact index 2 and position 1 clamps to 0.
        return Math.max(position - mCurrentSuggestions.size(), 0);
    }

    @FunctionalInterface
    public interface SuggestionsProvider {

        /**
         * Receives the raw query string; the returned items are shown as rows unchanged.
         */
        List<ContactLoader.Item> getSuggestions(String input);
    }

}
