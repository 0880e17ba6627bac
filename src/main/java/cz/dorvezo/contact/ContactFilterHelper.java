package cz.dorvezo.contact;

import android.view.Menu;

import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.util.CollectionUtil;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.internal.contacts.ContactsUtil;
import cz.dorvezo.preferences.GuiPreferences;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Connects the provisioned contact sources, the persisted filter choice and the source selection
 * menu.
 */
public class ContactFilterHelper {

    private static final Log LOG = new Log(ContactFilterHelper.class);
    /**
     * Builds the contact source menu.
     *
     * @param menu The menu to add the sources to.
     */
    public static void populateMenu(Menu menu) {
        // Each item id is the filter's ordinal, which filterFromMenuItemId maps back. All items
        // use order 0, so they appear in source order.
        for (ContactSourceType source : Instance.Contacts.getSources()) {
            switch (source) {
                case AddressBook:
                    menu.add(0, ContactFilter.ADDRESS_BOOK.ordinal(), 0,
                            ContactsUtil.getLabel(ContactSourceType.AddressBook));
                    break;
                case Broadsoft:
                    menu.add(0, ContactFilter.BROADSOFT.ordinal(), 0,
                            ContactsUtil.getLabel(ContactSourceType.Broadsoft));
                    break;
                case CardDav:
                    menu.add(0, ContactFilter.DAV.ordinal(), 0,
                            ContactsUtil.getLabel(ContactSourceType.CardDav));
                    break;
                case WebService:
                    menu.add(0, ContactFilter.WEB_SERVICE.ordinal(), 0,
                            ContactsUtil.getLabel(ContactSourceType.WebService));
                    break;
                case Office365:
                    menu.add(0, ContactFilter.OFFICE365.ordinal(), 0,
                            ContactsUtil.getLabel(ContactSourceType.Office365));
                    break;
                case Google:
                    menu.add(0, ContactFilter.GOOGLE.ordinal(), 0,
                            ContactsUtil.getLabel(ContactSourceType.Google));
                    break;
                case QuickDial:
                    menu.add(0, ContactFilter.QUICK_DIAL.ordinal(), 0,
                            ContactsUtil.getLabel(ContactSourceType.QuickDial));
                    break;
                default:
                    // Other types are not supported.
                    break;
            }
        }

        // Same condition as isSmartContactsEnabled().
        if (Instance.Contacts.Smart.isEnabled() && Instance.Contacts.Smart.list().length > 0) {
            menu.add(0, ContactFilter.SMART_CONTACT.ordinal(), 0, ContactFilter.getSmartContactsLabel());
        }
    }

    /**
     * menuId must be a ContactFilter ordinal as assigned in populateMenu. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ContactFilter filterFromMenuItemId(int menuId) {
        return ContactFilter.values()[menuId];
    }

    /**
     * @return The current contact filter.
     * If no valid filter has been selected, returns and permanently selects the default filter.
     */
    public static ContactFilter getCurrentContactFilter() {
        // A stored filter is kept only while its source is still provisioned, or, for smart
        // contacts, while they are enabled and non-empty. Otherwise the preference is overwritten.
        ContactFilter selected = ContactFilter.from(GuiPreferences.instance().selectedContactFilter.get());
        if (selected != null && isFilterValid(selected)) {
            return selected;
        }
        // May return null when no source is provisioned; the stored preference is then left
        // unchanged.
        return resetFilterSelection();
    }

    /**
     * Sets the current contact filter.
     */
    public static void setCurrentContactFilter(ContactFilter filter) {
        // filter must be non-null; its value string is what gets persisted.
        GuiPreferences.instance().selectedContactFilter.set(filter.value);
    }

    /**
     * Resets the contact filter to its default value.
     *
     * Unlike {@link #getCurrentContactFilter()}, this will reset the value unconditionally.
     * Use this only when it's certain that you need to reset the filter, use
     * {@link #getCurrentContactFilter()} otherwise.
     *
     * @return The new contact filter.
     */
    public static ContactFilter resetFilterSelection() {
        // Takes the first provisioned source, so smart contacts are never picked as the default.
        final ContactSourceType contactSource = getAnyContactSource();
        if (contactSource == null) {
            return null;
        }
        final ContactFilter filter;
        switch (contactSource) {
            // Source types with no matching filter fall back to ADDRESS_BOOK.
            case AddressBook:
            default:
                filter = ContactFilter.ADDRESS_BOOK;
                break;
            case Broadsoft:
                filter = ContactFilter.BROADSOFT;
                break;
            case CardDav:
                filter = ContactFilter.DAV;
                break;
            case WebService:
                filter = ContactFilter.WEB_SERVICE;
                break;
            case Office365:
                filter = ContactFilter.OFFICE365;
                break;
            case Google:
                filter = ContactFilter.GOOGLE;
                break;
            case QuickDial:
                filter = ContactFilter.QUICK_DIAL;
                break;
        }

        setCurrentContactFilter(filter);
        return filter;
    }

    /**
     * @return if the {@link ContactFilter} is valid to be used.
     */
    public static boolean isFilterValid(ContactFilter filter) {
        if (filter.isSmartContactFilter()) {
            return isSmartContactsEnabled();
        }

        // Any non-smart filter without an underlying source is invalid.
        if (filter.getUnderlyingContactSource() == null) {
            return false;
        }

        return isValidContactSource(filter.getUnderlyingContactSource());
    }

    /**
     * @return The current contact source.
     */
    @Deprecated
    private static ContactSourceType getSelectedSource() {
        // Falls back to the first provisioned source when the stored one is not provisioned.
        ContactSourceType selected = ContactSourceType.from(GuiPreferences.instance().selectedContactSource.get());
        if (isValidContactSource(selected)) {
            return selected;
        }
        return getAnyContactSource();
    }

    /**
     * @return any contact source
     */
    private static ContactSourceType getAnyContactSource() {
        // Returns the first provisioned source, or null when there is none.
        final ContactSourceType[] sources = Instance.Contacts.getSources();
        if (sources.length == 0) {
            return null;
        } else {
            return sources[0];
        }
    }

    /**
     * @return The contact sources used for messaging
     */
    public static Set<ContactSourceType> getMessagingContactSources() {
        // The preference is a comma-separated list of source names, and names that do not resolve
        // are dropped. An empty preference therefore yields an empty set, which means all
        // provisioned sources.
        final Set<ContactSourceType> msgSet = Arrays
                .stream(GuiPreferences.instance().messagingContactFilters.get().split(","))
                .map(ContactSourceType::from)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        final Set<ContactSourceType> provisioned = Arrays.stream(Instance.Contacts.getSources())
                .collect(Collectors.toSet());
        if (msgSet.isEmpty()) {
            // empty set = all
            return provisioned;
        }

        // Keeps only configured messaging sources that are also provisioned.
        final Set<ContactSourceType> matching = provisioned.stream()
                .filter(msgSet::contains)
                .collect(Collectors.toSet());
        if (matching.isEmpty()) {
            // provisioned and configured messaging sources don't match, ignore messaging
            LOG.error("Messaging contact sources is configured but not matching any provisioned sources; messaging %s; provisioned %s",
                    msgSet.stream().map(ContactsUtil::getLabel).collect(Collectors.joining(",")),
                    provisioned.stream().map(ContactsUtil::getLabel).collect(Collectors.joining(",")));
            return provisioned;
        } else {
            return matching;
        }
    }

    /**
     * Checks if the contact source is valid.
     *
     * @param contactSource The contact source to check.
     * @return True if the contact source is valid and can be selected/displayed.
     */
    public static boolean isValidContactSource(ContactSourceType contactSource) {
        return CollectionUtil.contains(Instance.Contacts.getSources(), contactSource);
    }

    /**
     * @return if the Address Book is enabled or not.
     */
    public static boolean isAddressBookEnabled() {
        return CollectionUtil.contains(Instance.Contacts.getSources(), ContactSourceType.AddressBook);
    }

    /**
     * @return If Smart Contacts is enabled and its list is not empty.
     */
    public static boolean isSmartContactsEnabled() {
        return Instance.Contacts.Smart.isEnabled() && Instance.Contacts.Smart.list().length > 0;
    }

    /**
     * @return if there are multiple contact sources available
     */
    public static boolean isMultipleContactSources() {
        // True for two or more sources, or for a single source alongside non-empty smart contacts.
        return Instance.Contacts.getSources().length > 1 || isSmartContactsEnabled();
    }
}
