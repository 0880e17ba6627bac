/*
 * Builds a displayable contact either from a JSON dictionary of contact fields or from just a name
 * and a URI. The dictionary constructor wraps most text fields with bidirectional isolation for
 * the default display locale and resolves avatar assets through the contact id. It then sorts the
 * dictionary's entries into phone, email and URL lists and joins each address into a multi-line
 * string. The static create factories pick between a dictionary-backed contact and a "fake" one
 * that has no contact id, which isFake reports. The list getters return the internal ArrayList
 * objects themselves, so changes a caller makes to them change this contact.
 */
package cz.dorvezo.contact;

import android.content.Context;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.CloudUsername;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.data.AssetRequest;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.internal.contacts.labels.ContactLabelFactory;
import cz.dorvezo.libsoftphone.internal.contacts.labels.ContactLabelLocalizationFactory;
import cz.dorvezo.util.LocaleUtil;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * Represents a contact information that can be displayed in the app.
 */
public class Contact {

    public static final String INTENT_EXTRA_CONTACT = "contact";
    public static final String INTENT_EXTRA_DISPLAY_NAME = "displayName";
    public static final String INTENT_EXTRA_URI = "uri";
    public static final String SECTION_NAME = "sectionName";
    public static final String SORT_KEY = "sortKey";

    /**
     * Copied raw from "sortKey" with no bidi wrapping, and set to an empty string for contacts
     * built from a name and a URI.
     */
    private String mFirstSortChar;
    private String mDisplayName;

    private String mFirstName;
    private String mMiddleName;
    private String mLastName;
    private String mNickName;
    private String mCompany;
    private String mJobTitle;
    private String mDepartment;
    private String mBirthday;
    private String mNotes;

    /**
     * Read from the top-level "X-Android-Ringtone" key, while mAppRingtone reads the same key from
     * inside the "__aux" dictionary.
     */
    private String mRingtone;

    private String mAppRingtone;
    /**
     * The "__aux" dictionary, or null when that key is missing, in which case mAppRingtone is also
     * null.
     */
    private Json.Dict mAuxiliary;

    /**
     * A null id marks a fake contact (see isFake), and avatars are looked up only when it is
     * non-null.
     */
    private ContactId mContactId;
    private CloudUsername mCloudUsername;
    private AssetRequest mAvatarThumbnail;
    private AssetRequest mAvatar;

    private final ArrayList<Contact.AddressEntry> mAddresses = new ArrayList<>();
    private final ArrayList<Contact.Entry> mPhones = new ArrayList<>();
    private final ArrayList<Contact.Entry> mSipAddresses = new ArrayList<>();
    private final ArrayList<Contact.Entry> mEmails = new ArrayList<>();
    private final ArrayList<Contact.Entry> mUrls = new ArrayList<>();
    private static final Log LOG = new Log(Contact.class);

    /**
     * One contact entry: uri comes from the entry's "uri" key and cUri from "curi". The two- and
     * three-argument constructors reuse uri as cUri.
     */
    public static class Entry {
        public String entryId;
        public String uri;
        public String cUri;
        public String label;

        /**
         * Copies the four field references of another entry.
         */
        public Entry(Entry e) {
            this(e.entryId, e.uri, e.cUri, e.label);
        }

        public Entry(String id, String uri) {
            this(id, uri, uri, null);
        }

        public Entry(String id, String uri, String label) {
            this(id, uri, uri, label);
        }

        public Entry(String id, String uri, String cUri, String label) {
            this.entryId = id;
            this.uri = uri;
            this.cUri = cUri;
            this.label = label;
        }
    }

    /**
     * A single postal address, where address is the newline-joined string produced by getAddress.
     */
    public static class AddressEntry {
        public String addressId;
        public String address;
        public String label;

        public AddressEntry(AddressEntry a) {
            this(a.addressId, a.address, a.label);
        }

        public AddressEntry(String id, String address, String label) {
            this.addressId = id;
            this.address = address;
            this.label = label;
        }
    }

    public enum EntryType {
        PHONE,
        SIP,
        EMAIL,
        URL,
        UNKNOWN
    }

    /**
     * The contact gets exactly one phone entry, with a null entryId. When genericUri is null the
     * display name stands in as that uri, e.g. ("Alice", null) yields one phone whose uri is the
     * wrapped "Alice".
     */
    public Contact(String displayName, String genericUri) {
        this.mDisplayName = displayName;
        this.mFirstSortChar = "";
        String phone = genericUri == null ? mDisplayName : genericUri;
        phone = getLocaleText(phone);
        mPhones.add(new Entry(null, phone));
    }

    private Contact(String displayName) {
        this(displayName, null);
    }

    /**
     * fname, mname and lname fall back to an empty string. The other text fields use the
     * one-argument Types.asString, which has no default.
     */
    public Contact(Json.Dict dict) {
        mDisplayName = getLocaleText(Types.asString(dict.get("displayName"), ""));

        mFirstName = getLocaleText(Types.asString(dict.get("fname"), ""));
        mMiddleName = getLocaleText(Types.asString(dict.get("mname"), ""));
        mLastName = getLocaleText(Types.asString(dict.get("lname"), ""));

        mNickName = getLocaleText(Types.asString(dict.get("nick")));
        mCompany = getLocaleText(Types.asString(dict.get("company")));
        mJobTitle = getLocaleText(Types.asString(dict.get("jobTitle")));
        mDepartment = getLocaleText(Types.asString(dict.get("departmentName")));

        mFirstSortChar = Types.asString(dict.get("sortKey"), "");

        mBirthday = getLocaleText(Types.asString(dict.get("birthday")));
        mNotes = getLocaleText(Types.asString(dict.get("notes")));
        mRingtone = Types.asString(dict.get("X-Android-Ringtone"));
        Json __aux = dict.get("__aux");
        mAuxiliary = __aux != null ? __aux.asDict() : null;
        mAppRingtone = mAuxiliary != null ? Types.asString(mAuxiliary.get("X-Android-Ringtone")) : null;

        mContactId = ContactId.from(dict);
        mCloudUsername = CloudUsername.from(dict);

        // A missing id is logged but construction continues, so the contact reports isFake and has
        // no avatars.
        if (mContactId == null) {
            LOG.fail("Trying to create a Contact with invalid contact id?");
        } else {
            // Both avatar URIs are fetched now and converted by toAsset, so a missing URI ends up
            // as an empty Optional from the getters.
            mAvatarThumbnail = toAsset(Instance.Contacts.getAvatarThumb(mContactId));
            mAvatar = toAsset(Instance.Contacts.getAvatarLarge(mContactId));
        }

        // Entries and addresses are parsed last, into lists that start empty for a
        // dictionary-built contact.
        parseEntries(dict);
        parseAddresses(dict);
    }

    /**
     * Joins street, city, state, zip and country in that order with newlines, skipping null parts;
     * an empty string still counts as a present part.
     */
    private String getAddress(Json.Dict addressDict) {
        String[] address = new String[]{
                Types.asString(addressDict.get("street")),
                Types.asString(addressDict.get("city")),
                Types.asString(addressDict.get("state")),
                Types.asString(addressDict.get("zip")),
                Types.asString(addressDict.get("country"))
        };

        // The loop below counts presentParts down so a newline goes only between parts.
        int presentParts = 0;
        // First pass counts the non-null parts, and the bound 5 matches the array length.
        for (int i = 0; i < 5; i++) {
            presentParts += address[i] == null ? 0 : 1;
        }

        // With all five parts null there is nothing to join, so null is returned and passed on to
        // getLocaleText by parseAddresses.
        if (presentParts == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (address[i] != null) {
                sb.append(address[i]);
                // Pre-decrement puts a newline after every part except the last present one, e.g.
                // street "Main 1", zip "12000", country "CZ" count 3 and give "Main 1\n12000\nCZ".
                if (--presentParts > 0) {
                    sb.append("\n");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Wraps s in Unicode directional marks using the ANYRTL_LTR heuristic, under which text
     * containing any right-to-left character is treated as right-to-left. This lets
     * mixed-direction names and numbers render isolated within the surrounding text. A formatter
     * is obtained for the current default display locale on each call.
     */
    private String getLocaleText(String s) {
        Locale locale = LocaleUtil.getDefaultDisplayLocale();
        BidiFormatter bidiFormatter = BidiFormatter.getInstance(locale);
        return bidiFormatter.unicodeWrap(s, TextDirectionHeuristicsCompat.ANYRTL_LTR);
    }

    /**
     * Linear search that returns the first phone whose entryId equals the argument. Entries with a
     * null id never match, so a name/URI contact's single phone cannot be found here.
     */
    public Entry getPhoneEntryForId(final String entryId) {
        for (Entry phone : mPhones) {
            if (phone.entryId != null && phone.entryId.equals(entryId)) {
                return phone;
            }
        }
        return null;
    }

    /**
     * Items that are not dictionaries are skipped. addressId may be null, and the address text
     * comes from getAddress, which is null when no part is present.
     */
    private void parseAddresses(Json.Dict dict) {
        final Json.Array addresses = Types.asArray(dict.get("contactAddresses"));
        if (addresses != null) {
            for (Json json : addresses) {
                final Json.Dict contactAddress = json.asDict();
                if (contactAddress == null) {
                    continue;
                }

                final String addressId = Types.asString(contactAddress.get("addressId"));
                final String address = getLocaleText(getAddress(contactAddress));
                final String label = getLocaleText(Types.asString(contactAddress.get("label")));
                final AddressEntry entry = new AddressEntry(addressId, address, label);
                mAddresses.add(entry);
            }
        }
    }

    /**
     * The three label factories are created once per call and only when "contactEntries" is an
     * array.
     */
    private void parseEntries(Json.Dict dict) {
        final Json.Array entries = Types.asArray(dict.get("contactEntries"));
        if (entries != null) {
            final Context context = AndroidUtil.getContext();
            ContactLabelLocalizationFactory phoneLabelFactory = ContactLabelFactory.createPhoneLocalizationFactory();
            ContactLabelLocalizationFactory emailLabelFactory = ContactLabelFactory.createEmailLocalizationFactory();
            ContactLabelLocalizationFactory urlLabelFactory = ContactLabelFactory.createWebsiteLocalizationFactory();

            for (Json json : entries) {
                final Json.Dict contactEntry = json.asDict();
                if (contactEntry == null) {
                    continue;
                }
                final String entryId = Types.asString(contactEntry.get("entryId"));
                final String address = getLocaleText(Types.asString(contactEntry.get("uri")));
                final String entryType = Types.asString(contactEntry.get("type"));

                if (address == null || entryType == null) {
                    // Entries without a uri or a type are skipped.
                    continue;
                }
                // UNKNOWN and SIP types reach the default branch, so they are labelled with the
                // phone label factory.
                final EntryType type = getEntryType(entryType);
                // A missing label becomes an empty string before it is handed to the label
                // factory.
                final String label = contactEntry.getString("label").orElse("");
                final String localizedLabel;
                switch (type) {
                    case PHONE:
                    default:
                        localizedLabel = getLocaleText(phoneLabelFactory.fromPersistableLabel(label).localize(context));
                        break;
                    case EMAIL:
                        localizedLabel = getLocaleText(emailLabelFactory.fromPersistableLabel(label).localize(context));
                        break;
                    case URL:
                        localizedLabel = getLocaleText(urlLabelFactory.fromPersistableLabel(label).localize(context));
                        break;
                }
                // The canonical uri comes from "curi", falling back to the entry's uri when that
                // key is absent.
                final String canonical =
                        getLocaleText(Types.asString(contactEntry.get("curi"), address));
                final Entry contact = new Entry(entryId, address, canonical, localizedLabel);

                // SIP entries are stored in mPhones together with "tel" entries, and UNKNOWN
                // entries match no case, so they are dropped.
                switch (type) {
                    case PHONE:
                    case SIP:
                        mPhones.add(contact);
                        break;
                    case EMAIL:
                        mEmails.add(contact);
                        break;
                    case URL:
                        mUrls.add(contact);
                        break;
                }
            }
        }
    }

    /**
     * Case-insensitive match, e.g. "TEL" gives PHONE and "xmpp" gives UNKNOWN.
     */
    private EntryType getEntryType(String type) {
        if (type.equalsIgnoreCase("tel")) {
            return EntryType.PHONE;
        } else if (type.equalsIgnoreCase("sip")) {
            return EntryType.SIP;
        } else if (type.equalsIgnoreCase("email")) {
            return EntryType.EMAIL;
        } else if (type.equalsIgnoreCase("url")) {
            return EntryType.URL;
        }
        return EntryType.UNKNOWN;
    }

    /** Creates the contact information at the right place.
     *
     * @param number The number to create.
     * @return a contact object, based on the number found or the address book, or a fake (dummy) one. */
    public static Contact create(String number) {
        // The number is matched against the default account id, and the resulting contactId,
        // displayName and genericUri feed the three-argument create.
        StreamParty streamParty = new StreamParty(number);
        streamParty.match(Instance.Registration.getDefaultAccountId());
        return create(streamParty.contactId, streamParty.displayName, streamParty.genericUri);
    }

    /** Creates the contact information at the right place.
     *
     * @param contactId     Contact identifier used if found
     * @param displayName   Display name used when no contact is found
     * @param genericUri    The number used for a contact without identifier
     * @return a contact object, based on the contact id found or the address book, or a fake (dummy) one. */
    public static Contact create(ContactId contactId, String displayName, String genericUri) {
        // Both branches end in the two-argument constructor. With a null genericUri, the display
        // name becomes the single phone uri.
        if (contactId == null) {
            return genericUri == null ? new Contact(displayName) : new Contact(displayName, genericUri);
        }
        // A known id whose dictionary lookup returns null still yields a fake contact built from
        // the display name, so the id is dropped.
        final Json.Dict json = Instance.Contacts.get(contactId);
        return json == null ? new Contact(displayName) : new Contact(json);
    }

    /**
     * True both for name/URI contacts and for dictionary contacts whose ContactId.from returned
     * null.
     */
    public boolean isFake() {
        return this.mContactId == null;
    }

    /**
     * Returns null only for a dictionary contact without phone or SIP entries, because name/URI
     * contacts always hold one phone.
     */
    public Entry getFirstPhone() {
        if (mPhones.isEmpty()) {
            return null;
        }
        return mPhones.get(0);
    }

    /**
     * The hash follows the first phone's uri, or the display name when there is no phone, so it
     * changes if the phones list is altered.
     */
    @Override
    public int hashCode() {
        Entry firstPhone = getFirstPhone();
        return (firstPhone == null ? getDisplayName() : firstPhone.uri).hashCode();
    }

    public String getAppRingtone() {
        return mAppRingtone;
    }

    public String getRingtone() {
        return mRingtone;
    }

    public ContactId getContactId() {
        return mContactId;
    }

    public CloudUsername getCloudUsername() {
        return mCloudUsername;
    }

    public String getFirstSortChar() {
        return mFirstSortChar;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public String getDepartment() {
        return mDepartment;
    }

    /**
     * A null URI gives a null asset. Otherwise the URL request uses the Contain fit and null for
     * its remaining arguments.
     */
    private static AssetRequest toAsset(@androidx.annotation.Nullable android.net.Uri uri) {
        return uri != null ? AssetRequest.Companion.url(uri, AssetRequest.Fit.Contain, null, null, null) : null;
    }

    public Optional<AssetRequest> getAvatarThumbnail() {
        return Optional.ofNullable(mAvatarThumbnail);
    }

    public Optional<AssetRequest> getAvatar() {
        return Optional.ofNullable(mAvatar);
    }

    public String getBirthday() {
        return mBirthday;
    }

    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList<AddressEntry> getAddress() {
        return mAddresses;
    }

    public String getNotes() {
        return mNotes;
    }

    /**
     * Returns the internal list, which holds both "tel" and "sip" entries.
     */
    public ArrayList<Entry> getPhones() {
        return mPhones;
    }

    public ArrayList<Entry> getSipAddresses() {
        return mSipAddresses;
    }

    public ArrayList<Entry> getEmails() {
        return mEmails;
    }

    public ArrayList<Entry> getUrls() {
        return mUrls;
    }
}
