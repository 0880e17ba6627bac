/*
 * Presents contacts from Instance.Contacts as a position-indexed list with optional letter-header
 * rows, and serves fast scrolling as a SectionIndexer. Changing the GUI filter, the content
 * filters or the search query builds a LoaderQueryWrapper, which is either an explicit
 * smart-contact id list or a ContactQuery. reload then clears the cached maps, recomputes counts
 * and section positions and notifies the listener. getItem fetches a window of about PREFETCH_SIZE
 * rows around a position only when asked, and holds one window at a time. With sections on, each
 * non-empty section adds a header row before its contacts, so a row position exceeds its contact
 * offset by the number of headers passed.
 */
package cz.dorvezo.softphone.contact;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Log;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactIterator;
import cz.dorvezo.libsoftphone.contacts.ContactQuery;
import cz.dorvezo.libsoftphone.contacts.ContactSection;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.index.IndexDocument;
import cz.dorvezo.libsoftphone.index.IndexMatch;
import cz.dorvezo.libsoftphone.index.IndexQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Loads and holds in memory part of the contact database.
 */
public class ContactLoader implements SectionIndexer {
    private static final Log LOG = new Log(ContactLoader.class);

    /**
     * Rows fetched per window. The window starts PREFETCH_SIZE_HALF (50) rows before the requested
     * index, clamped at 0, so index 30 loads from row 0 and index 200 from row 150.
     */
    private static final int PREFETCH_SIZE = 100;
    private static final int PREFETCH_SIZE_HALF = PREFETCH_SIZE / 2;
    /**
     * When true, header rows are inserted and the section maps are built. When false, the row
     * index equals the contact offset and getSectionForPosition always answers 0.
     */
    private final boolean mLoadSections;

    public ContactLoader(ContactFilter contactFilter) {
        this(contactFilter, new ContactContentFilter[0]);
    }

    public ContactLoader(ContactFilter contactFilter, ContactContentFilter... contentFilters) {
        this(true, contactFilter, contentFilters);
    }

    public ContactLoader(boolean loadSections, ContactFilter contactFilter, ContactContentFilter... contentFilters) {
        // An empty array becomes null rather than an empty set. Without sections, reload picks its
        // counting method by whether the content filters are null.
        this(loadSections, contactFilter, contentFilters.length > 0 ? Arrays.stream(contentFilters).collect(Collectors.toSet()) : null);
    }

    /**
     * Content filters are stored before setGuiFilter runs, because that call performs the first
     * reload with them. A null contactFilter equals the initial null field, so no reload happens
     * until a filter is set.
     */
    public ContactLoader(boolean loadSections, ContactFilter contactFilter, Set<ContactContentFilter> contentFilters) {
        mContentFilters = contentFilters;
        mLoadSections = loadSections;
        setGuiFilter(contactFilter);
    }

    public void setGuiFilter(ContactFilter guiFilter) {
        // The filters are compared by reference. Passing the same instance again skips the reload,
        // while an equal but distinct filter reloads.
        if (mGuiFilter == guiFilter) {
            return;
        }
        mGuiFilter = guiFilter;
        reloadContacts();
    }

    public void setContentFilters(ContactContentFilter... contentFilters) {
        setContentFilters(contentFilters.length > 0 ? Arrays.stream(contentFilters).collect(Collectors.toSet()) : null);
    }

    public void setContentFilters(Set<ContactContentFilter> contentFilters) {
        // Unlike setGuiFilter there is no equality check, so each call reloads.
        mContentFilters = contentFilters;
        reloadContacts();
    }

    private ContactSourceType getContactSource() {
        // Null means there is no usable source. buildQuery and reload then do nothing unless the
        // filter is smart.
        if (mGuiFilter == null || !ContactFilterHelper.isFilterValid(mGuiFilter)) return null;
        return mGuiFilter.getUnderlyingContactSource();
    }

    /**
     * Modifies search query in the loader and reloads the contacts so that they correspond to the new query.
     */
    public void searchContacts(ContactSearchQuery contactSearchQuery) {
        // The query is stored before building, so a later reloadContacts after a filter change
        // repeats this search.
        mContactSearchQuery = contactSearchQuery;
        LoaderQueryWrapper queryWrapper = buildQuery(contactSearchQuery);
        reload(queryWrapper);
    }

    @Nullable
    private LoaderQueryWrapper buildQuery(ContactSearchQuery contactSearchQuery) {
        ContactSourceType contactSource = getContactSource();
        boolean isSmartFilter = isSmartContactFilter();

        // A null wrapper makes reload keep its previous data untouched.
        if (contactSource == null && !isSmartFilter) return null;

        // With no search text, a smart filter takes the whole smart list. Any other filter queries
        // its source, limited only by the content filters.
        if (contactSearchQuery.isEmpty()) {
            if (isSmartFilter) {
                return LoaderQueryWrapper.fromSmartContactIds(Instance.Contacts.Smart.list());
            } else {
                return LoaderQueryWrapper.fromContactQuery(new ContactQuery().withContentFilters(mContentFilters));
            }
        }

        // Every space-separated word must match. For example, "Jan Nov" becomes And(source,
        // Or(...Jan), Or(...Nov)), where each Or accepts a prefix of the display name, of its
        // diacritic-free form or of the company, or the word anywhere inside contactEntries.
        String[] queryWords = contactSearchQuery.queryString.split(" ");
        IndexQuery.And andQuery = new IndexQuery.And();
        if(!isSmartFilter) {
            // Smart lists mix sources, so no source condition is added here; each hit's source is
            // read back from its document below.
            andQuery.add(new IndexQuery.Exact("source", contactSource.getValue()));
        }

        for (String queryWord: queryWords) {
            IndexQuery.Or perWordConditions = new IndexQuery.Or();
            perWordConditions.add(new IndexQuery.Prefix("displayName", queryWord));
            perWordConditions.add(new IndexQuery.Prefix("displayNameWithoutDiacritics", queryWord));
            perWordConditions.add(new IndexQuery.Prefix("company", queryWord));
            perWordConditions.add(new IndexQuery.Wildcard("contactEntries", "*" + queryWord + "*"));
            andQuery.add(perWordConditions);
        }

        // A null limit is passed as 0.
        IndexMatch[] matchingDocuments = Instance.Contacts.search(andQuery, contactSearchQuery.limit != null ? contactSearchQuery.limit : 0, true, contactSearchQuery.queryString);

        if (isSmartFilter) {
            ContactId[] matchingIds = new ContactId[matchingDocuments.length];
            for (int i = 0; i < matchingDocuments.length; i++) {
                IndexMatch indexMatch = matchingDocuments[i];
                String contactId = indexMatch.document.id;
                IndexDocument.Field field = indexMatch.document.fields.get("source");
                // A hit without a source leaves its slot null. The ordering loop below never
                // matches null, so such hits are dropped after logging.
                if(field == null) {
                    LOG.error("Got null source field in search results!");
                } else {
                    String contactSourceString = field.value;
                    ContactSourceType contactSourceType = ContactSourceType.from(contactSourceString);
                    matchingIds[i] = new ContactId(contactSourceType, contactId);
                }
            }

            // Keep the order of the smart contact list
            ContactId[] smartContactIds = Instance.Contacts.Smart.list();
            ArrayList<ContactId> orderedIds = new ArrayList<>();

            // This keeps smart-list order and keeps only the smart ids found among the hits: smart
            // [A, B, C] with hits [C, A] gives [A, C]. An id appearing in several hits is added
            // once per hit.
            for (ContactId smartContactId: smartContactIds) {
                for (int i = 0; i < matchingIds.length; i++) {
                    if (smartContactId.equals(matchingIds[i])) {
                        orderedIds.add(smartContactId);
                    }
                }
            }
            return LoaderQueryWrapper.fromSmartContactIds(orderedIds.toArray(new ContactId[0]));
        } else {
            // Non-smart hits become an id set. An empty set makes reload report zero rows without
            // querying the store.
            Set<String> matchingIds = Arrays.stream(matchingDocuments).map(indexMatch -> indexMatch.document.id).collect(Collectors.toUnmodifiableSet());
            return LoaderQueryWrapper.fromContactQuery(new ContactQuery().withIds(matchingIds).withContentFilters(mContentFilters));
        }

    }

    /**
     * Holds exactly one query form: smartIds for smart filters, contactQuery otherwise. The other
     * stays null, and isSmartContactQuery tests only smartIds.
     */
    private static class LoaderQueryWrapper {
        private ContactQuery contactQuery;
        private ContactId[] smartIds;

        private LoaderQueryWrapper() {
        }

        public static LoaderQueryWrapper fromSmartContactIds(ContactId[] smartIds) {
            final LoaderQueryWrapper instance = new LoaderQueryWrapper();
            instance.smartIds = smartIds;
            return instance;
        }

        public static LoaderQueryWrapper fromContactQuery(ContactQuery contactQuery) {
            final LoaderQueryWrapper instance = new LoaderQueryWrapper();
            instance.contactQuery = contactQuery;
            return instance;
        }

        public boolean isSmartContactQuery() {
            return getSmartContactIds() != null;
        }

        @Nullable
        public ContactId[] getSmartContactIds() {
            return smartIds;
        }

        @Nullable
        public ContactQuery getContactQuery() {
            return contactQuery;
        }
    }

    public void reloadContacts() {
        // Rebuilds the query from the current filters and the stored search, which starts as the
        // empty query.
        reload(buildQuery(mContactSearchQuery));
    }

    /**
     * @return Number of items that can be later retrieved by calling {@link ContactLoader#getItem(int) getItem()}
     */
    public int getCount() {
        // The count includes header rows when sections are on; getContactsCount excludes them.
        return mItemCount;
    }

    public int getContactsCount() {
        return mContactsCount;
    }

    /**
     * Return an item, loading the items around it if they are not loaded yet.
     *
     * @param index Index of the requested item
     * @return Specified item's data
     */
    public Item getItem(int index) {
        // A miss replaces the whole window. When loadContacts gives null (no source, or with
        // sections no section map), the field stays null and the next call tries again.
        if (mLoadedItems == null || !mLoadedItems.hasItem(index)) {
            mLoadedItems = loadContacts(index);
        }
        if (mLoadedItems == null) return null;
        Item item = mLoadedItems.getItem(index);
        // A position past what the store returned yields a "#" header placeholder in section 0
        // instead of null.
        if (item == null) {
            LOG.error("Returning dummy item!");
            item = new Item("#", 0/*section*/);
        }
        return item;
    }

    /**
     * Load around 100 items around index.
     *
     * @param index Index of the requested item
     * @return Loaded items
     */
    private Items loadContacts(int index) {
        int firstIndex = 0;
        ArrayList<Item> loadedItems = new ArrayList<>();

        // Smart filters load every listed contact at once, whatever the index, and the window
        // starts at 0.
        if (isSmartContactFilter()) {
            for (ContactId id: mQuery.getSmartContactIds()) {
                loadedItems.add(new Item(new Contact(Instance.Contacts.get(id))/*contact*/, 0/*section*/));
            }
            // Sorting by display name replaces the smart-list order that buildQuery kept.
            loadedItems.sort(mSmartContactComparator);
        } else {
            if (this.mLoadSections) {
                ContactSourceType source = getContactSource();
                if (source == null) return null;

                firstIndex = Math.max(0, index - PREFETCH_SIZE_HALF);
                if (mItemIndexToSection == null) return null;

                // Converts the window's first row to a contact offset by subtracting the header
                // rows before it. A section index s means s + 1 headers up to and including that
                // section's header; if firstIndex is itself that header, it is not yet passed, so
                // one fewer is subtracted. For example, with sections A(3) and B(2) and headers at
                // rows 0 and 4, row 5 gives 5 - (1 + 1) = 3 and row 4 gives 4 - (1 + 0) = 3, both
                // pointing at the first B contact.
                int missingLetters = 0;
                if (mItemIndexToSection.get(firstIndex) != null) {
                    missingLetters++;
                }

                int loadedSections = getSectionForPosition(firstIndex);
                int firstContactId = firstIndex - (loadedSections + (1 - missingLetters));

                ContactIterator contactIterator = Instance.Contacts.iterateAlphabetically(source, mQuery.contactQuery, firstContactId, PREFETCH_SIZE);

                // Starts one section back when the window opens on a header, since that header's
                // increment below restores it. Header rows store the incremented section index,
                // and contacts inherit it.
                loadedSections -= missingLetters;
                // Walks rows from firstIndex, emitting a header wherever the map has one and
                // otherwise the next contact. It stops at the first contact row the iterator can
                // no longer fill, so the window holds at most PREFETCH_SIZE contacts plus the
                // headers between them.
                for (int i = firstIndex; true; i++) {
                    ContactSection section = mItemIndexToSection.get(i);
                    if (section != null) {
                        loadedSections++;
                        loadedItems.add(new Item(section.title/*text*/, loadedSections/*section*/));
                    } else {
                        // Add contact
                        if (!contactIterator.hasNext()) {
                            break;
                        }
                        Item item = new Item(new Contact(contactIterator.next())/*contact*/, loadedSections/*section*/);
                        loadedItems.add(item);
                    }
                }
            } else {
                ContactSourceType source = getContactSource();
                if (source == null) return null;
                firstIndex = Math.max(0, index - PREFETCH_SIZE_HALF);
                // Without headers the row index is the contact offset, so the iterator starts
                // directly at firstIndex.
                ContactIterator contactIterator = Instance.Contacts.iterateAlphabetically(source, mQuery.contactQuery, firstIndex, PREFETCH_SIZE);
                while (contactIterator.hasNext()) {
                    loadedItems.add(new Item(new Contact(contactIterator.next())/*contact*/, 0/*section*/));
                }
            }
        }

        return new Items(firstIndex, loadedItems);
    }

    private void reload(LoaderQueryWrapper queryWrapper) {
        ContactSourceType source = getContactSource();
        boolean isSmartFilter = isSmartContactFilter();

        // A non-smart reload with no query or no source returns before clearing anything, so the
        // old rows stay and the listener is not told.
        if ((!isSmartFilter && queryWrapper == null) || (!isSmartFilter && source == null)) {
            return;
        }
        // Every derived structure is cleared first, so no stale window or section map survives
        // into the new query.
        mItemIndexToSection = null;
        mSectionIndexToItemIndex = null;
        mContactSections = null;
        mAlphabetSections = null;
        mLoadedItems = null;

        mQuery = queryWrapper;
        if (isSmartFilter) {
            // Smart lists have no headers, so the row count equals the contact count.
            mItemCount = mQuery.getSmartContactIds() != null? mQuery.getSmartContactIds().length: 0;
            mContactsCount = mItemCount;
        } else {
            mItemCount = 0;
            mContactsCount = 0;

            ContactQuery contactQuery = mQuery.getContactQuery();
            // An empty ids set matches nothing, so nothing is loaded.
            if (contactQuery.ids == null || !contactQuery.ids.isEmpty()) {
                if (this.mLoadSections) {
                    mItemIndexToSection = new SparseArray<>();
                    mSectionIndexToItemIndex = new SparseIntArray();
                    mContactSections = new ArrayList<>();
                    mAlphabetSections = new ArrayList<>();
                    int itemCount = 0, contactsCount = 0;
                    ContactSection[] sections = Instance.Contacts.getSections(source, contactQuery);
                    for (ContactSection section : sections) {
                        // Empty sections get no header row and no section index.
                        if (section.count > 0) {
                            mContactSections.add(section);
                            mAlphabetSections.add(section.title);
                            // Each kept section adds its header row plus its contacts. Sections
                            // A(3) and B(2) put headers at rows 0 and 4, map sections 0→0 and 1→4,
                            // and give 7 rows for 5 contacts.
                            mItemIndexToSection.put(itemCount, section);
                            mSectionIndexToItemIndex.put(mContactSections.size() - 1, itemCount);
                            contactsCount += section.count;
                            itemCount += section.count + 1;
                        }
                    }
                    mItemCount = itemCount;
                    mContactsCount = contactsCount;
                } else {
                    // Just load the amount of contacts.
                    int count = 0;
                    if (mContentFilters != null) {
                        // The sections follow the query's content filters, so their counts do too.
                        for (ContactSection section : Instance.Contacts.getSections(source, contactQuery)) {
                            count += section.count;
                        }
                    } else if (contactQuery.ids != null) {
                        count = contactQuery.ids.size();
                    } else {
                        // With no ids and no content filters, the whole source is counted.
                        count = Instance.Contacts.getCount(source);
                    }
                    mItemCount = count;
                    mContactsCount = count;
                }
            }
        }

        // Fires after each completed reload, even if the counts did not change.
        notifyItemsChanged();
    }

    /**
     * Orders smart contacts by display name using compare, so a null name sorts first.
     */
    private final Comparator<Item> mSmartContactComparator = (i1, i2) -> compare(i1.contact.getDisplayName(), i2.contact.getDisplayName());

    @Override
    public Object[] getSections() {
        if (mAlphabetSections != null) {
            // Returns the section titles in section-index order, or null while sections are off or
            // not yet built.
            return mAlphabetSections.toArray(new String[0]);
        }
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndexToItemIndex != null) {
            // SparseIntArray.get returns 0 for an unknown key, so an out-of-range section scrolls
            // to the top.
            return mSectionIndexToItemIndex.get(section);
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (isSmartContactFilter() || !mLoadSections) {
            return 0;
        }

        // The cached window already stores each row's section, so it is used when it covers the
        // position.
        Item item = mLoadedItems == null ? null : mLoadedItems.getItem(position);
        if (item != null) {
            return item.section;
        }
        // Fall back to binary search in case loaded items don't have item on requested position.
        int lo = 0;
        int hi = mItemIndexToSection.size() - 1;

        // Finds the map index of the greatest header row not after position. Map keys ascend in
        // section order, so that index is the section index. With headers at [0, 4, 7], position 5
        // checks key 4, sees that the next key 7 is past 5, and returns 1.
        while (lo <= hi) {
            // unsigned shift avoids overflow of lo + hi
            int i = (lo + hi) >>> 1;
            int midIndex = mItemIndexToSection.keyAt(i);

            if (midIndex < position) {
                if (i != (mItemIndexToSection.size() - 1) && mItemIndexToSection.keyAt(i + 1) <= position) {
                    lo = i + 1;
                } else {
                    return i;
                }
            } else if (midIndex > position) {
                hi = i - 1;
            } else {
                return i;
            }
        }
        // Reached only when position lies before the first header or the map is empty.
        return 0;
    }

    /**
     * Header rows exist only in the section map, so without sections, or with a smart filter, no
     * row is a header.
     */
    public boolean isItemHeader(int position) {
        return mItemIndexToSection != null && mItemIndexToSection.get(position) != null;
    }

    /**
     * One list row: either a header carrying a section title, or a contact with empty text.
     * section is the row's 0-based section index, and is 0 when sections are off.
     */
    public static class Item {
        public final String text;
        public Contact contact;
        boolean isHeader;

        private final int section;

        public Item(String text, int section) {
            this.text = text;
            contact = null;
            this.isHeader = true;
            this.section = section;
        }

        public Item(Contact contact, int section) {
            text = "";
            this.contact = contact;
            // A null contact turns the row into a header.
            this.isHeader = contact == null;
            this.section = section;
        }
    }

    /**
     * One contiguous window of rows, covering mIndexOfFirst to mIndexOfLast inclusive. An empty
     * list sets last to first - 1, so hasItem is false everywhere.
     */
    private static class Items {
        private final int mIndexOfFirst;

        public Items(int indexOfFirst, ArrayList<Item> items) {
            mIndexOfFirst = indexOfFirst;
            mIndexOfLast = indexOfFirst + items.size() - 1;
            mItems = items;
        }

        /**
         * @return null if nothing at the index
         */
        public Item getItem(int index) {
            if (!hasItem(index)) {
                return null;
            }
            return mItems.get(index - mIndexOfFirst);
        }

        public boolean hasItem(int index) {
            return index >= mIndexOfFirst && index <= mIndexOfLast;
        }

        public int getSize() {
            return mItems.size();
        }

        private final int mIndexOfLast;
        private final ArrayList<Item> mItems;
    }

    public interface Listener {
        void onLoaderItemsChanged();
    }

    /**
     * Set a listener.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * The field is read once, so the null check and the call use the same listener even if
     * setListener runs in between.
     */
    public void notifyItemsChanged() {
        Listener listener = mListener;
        if (listener != null) {
            listener.onLoaderItemsChanged();
        }
    }

    public ContactSearchQuery getSearchQuery() {
        return mContactSearchQuery;
    }

    public ContactFilter getGuiFilter() {
        return mGuiFilter;
    }

    public Set<ContactContentFilter> getContentFilters() {
        return mContentFilters;
    }

    /**
     * No filter (no contact source) is not smart, so buildQuery and reload return early.
     */
    private boolean isSmartContactFilter() {
        return mGuiFilter != null && mGuiFilter.isSmartContactFilter();
    }

    /**
     * Equal references, both null included, give 0.
     */
    private int compare(String lhs, String rhs) {
        // null sorts before any string
        if (lhs == rhs)
            return 0;
        if (lhs == null)
            return -1;
        if (rhs == null)
            return 1;

        // String.compareTo orders by UTF-16 code units, so upper-case letters sort before
        // lower-case ones and accented letters after plain ones.
        return lhs.compareTo(rhs);
    }

    /**
     * The last wrapper accepted by reload; loadContacts reads its ids or its ContactQuery.
     */
    private LoaderQueryWrapper mQuery;
    /**
     * Starts as the empty query so that reloadContacts works before any search.
     */
    private ContactSearchQuery mContactSearchQuery = ContactSearchQuery.empty();
    private Items mLoadedItems;
    private Listener mListener;
    private ContactFilter mGuiFilter;
    private Set<ContactContentFilter> mContentFilters;
    private ArrayList<ContactSection> mContactSections;
    private ArrayList<String> mAlphabetSections;
    private int mItemCount;
    private int mContactsCount;
    /**
     * null when loading sections is disabled
     */
    private SparseArray<ContactSection> mItemIndexToSection;
    /**
     * Maps a section index to the row of its header, for getPositionForSection.
     */
    private SparseIntArray mSectionIndexToItemIndex;

}
