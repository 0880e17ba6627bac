/*
 * Maps persisted filter strings to contact filters, and maps each filter to its contact source
 * type and display label. from looks a filter up by its stored value. Every filter except
 * SMART_CONTACT maps to a ContactSourceType and takes its label from that source. SMART_CONTACT
 * takes its label from the default account's setting or from a string resource.
 */
package cz.dorvezo.contact;

import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.internal.contacts.ContactsUtil;

/**
 * Legal filter values we can use to filter our contacts.
 */
public enum ContactFilter {

    /**
     * OS address book.
     */
    ADDRESS_BOOK("ab"),

    /**
     * Broadsoft server roster.
     */
    BROADSOFT("broadsoft"),

    /**
     * A card dav with webdav support.
     */
    DAV("dav"),

    /**
     * Generic web service contact source.
     */
    WEB_SERVICE("ws"),

    /**
     * Microsoft 365 contacts
     */
    OFFICE365("office365"),

    /**
     * Google contacts
     */
    GOOGLE("google"),

    /**
     * Quick dial contacts
     */
    QUICK_DIAL("qd"),

    /**
     * The SmartContact filter.
     */
    SMART_CONTACT("smart_contact");

    /**
     * The persisted key, compared case-sensitively by from, e.g. "ab" gives ADDRESS_BOOK but "AB"
     * gives null.
     */
    public final String value;

    ContactFilter(String value) {
        this.value = value;
    }

    /**
     * Null, empty and unrecognised names all return null, so callers must handle a missing filter.
     */
    public static ContactFilter from(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (ContactFilter source : values()) {
            if (source.value.equals(name)) {
                return source;
            }
        }
        return null;
    }

    public boolean isSmartContactFilter() {
        return this == SMART_CONTACT;
    }

    /**
     * @return the corresponding {@link ContactSourceType} to the filter
     */
    public ContactSourceType getUnderlyingContactSource() {
        // SMART_CONTACT has no underlying source and falls through to the default branch,
        // returning null.
        switch (this) {
            case ADDRESS_BOOK:
                return ContactSourceType.AddressBook;
            case BROADSOFT:
                return ContactSourceType.Broadsoft;
            case DAV:
                return ContactSourceType.CardDav;
            case WEB_SERVICE:
                return ContactSourceType.WebService;
            case OFFICE365:
                return ContactSourceType.Office365;
            case GOOGLE:
                return ContactSourceType.Google;
            case QUICK_DIAL:
                return ContactSourceType.QuickDial;
            default:
                return null;
        }
    }

    /**
     * The default account's non-empty "smartContactsTitle" wins. Otherwise, including when there
     * is no default account, the resource string is returned. The resource is read even when the
     * custom title is used.
     */
    public static String getSmartContactsLabel() {
        String defaultLabel = AndroidUtil.getResources().getString(R.string.contact_source_smart);
        AccountXml defaultAccount = Instance.Registration.getDefaultAccount();

        if (defaultAccount != null) {
            String customLabel = defaultAccount.getString("smartContactsTitle");
            if (!TextUtils.isEmpty(customLabel)) {
                return customLabel;
            }
        }

        return defaultLabel;
    }

    /**
     * Smart contacts need the account-aware label because their underlying source would be null.
     */
    public String getLabel() {
        if (isSmartContactFilter()) {
            return getSmartContactsLabel();
        } else {
            return ContactsUtil.getLabel(getUnderlyingContactSource());
        }
    }
}
