/*
 * Static helpers that answer contact questions for call events and contact sources. The call-event
 * checks read the contact ID carried by the remote user's stream party. The starring check then
 * queries the Android contacts provider with that ID. Every provider query gives back false, null
 * or an empty list when READ_CONTACTS is not granted. BusyLampField lookup, source login and
 * logout, login state and hashing are done in native code reached through JNI, while getLabel maps
 * a source type to a localized text resource.
 */
package cz.dorvezo.libsoftphone.internal.contacts;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.contacts.LoginState;
import cz.dorvezo.libsoftphone.data.BusyLampField;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtil {

    private static final Log LOG = new Log(ContactsUtil.class);

    /**
     * Returns BusyLampField for the given contact source and contact ID.
     */
    @JNI
    private static native BusyLampField getBlf(ContactSourceType sourceType, String contactId);

    /**
     * Checks whether the given event has any remote user connected which is saved in the contact list.
     *
     * @param event
     */
    public static boolean isInContacts(CallEvent event){
        // The count check comes first so getRemoteUser is only asked for when at least one remote
        // user exists. A null event or zero users gives false.
        if (event == null || event.getRemoteUserCount() == 0) return false;
        RemoteUser peer = event.getRemoteUser();
        // A peer counts as a saved contact only when its stream party carries a contactId whose id
        // string is non-empty. A missing contactId falls through to false.
        if (peer != null && peer.toStreamParty().contactId != null)
            return !peer.toStreamParty().contactId.id.isEmpty();
        return false;
    }

    /**
     * Checks whether the given event has any remote user connected which is starred in the contact list.
     *
     * @param event
     */
    public static boolean isFavouriteContact(CallEvent event) {
        if (event == null) return false;
        if (!isInContacts(event)) return false;
        // isInContacts has already checked the remote user, the contactId and its id for null, so
        // this chain cannot hit a null reference here.
        return isContactStarred(event.getRemoteUser().toStreamParty().contactId.id);
    }

    /**
     * Returns a contactID list of all starred contacts.
     * @return
     */
    public static List<String> getStarredContacts() {
        List<String> contactIDs = new ArrayList<>();
        // Without READ_CONTACTS the provider is not queried and the caller gets an empty list
        // rather than an error.
        if (AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS)) {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.STARRED
            };
            // Only rows whose STARRED column equals 1 are selected. STARRED is also in the
            // projection, but only _ID is read from each row.
            String selection = ContactsContract.Contacts.STARRED + "='1'";
            try (final Cursor cur = AndroidUtil.getContext().getContentResolver().query(uri, projection, selection, null, null);) {
                if (cur != null && cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        contactIDs.add(
                                cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                        );
                    }
                }
            } catch (Exception e) {
                // Any failure during the query or iteration is logged and swallowed. IDs already
                // added before the failure stay in the returned list.
                LOG.error("Error while getting starred contacts : " + e.getMessage());
            }
        }
        // The list is never null; it is empty when permission is missing, the cursor is null or no
        // contact is starred.
        return contactIDs;
    }

    /**
     * Returns true if the contact with the given ID is starred, false otherwise
     * (also when the contacts permission is missing).
     *
     * @param contactID
     * @return
     */
    public static boolean isContactStarred(String contactID){
        if(!AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS)) {
            return false;
        }
        if (contactID == null) {
            return false;
        }
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.STARRED
            };
            // Both conditions sit in one selection, so a row comes back only if the given ID
            // exists and that contact is starred. An unknown ID and an unstarred contact both
            // yield zero rows and therefore false.
            String selection = ContactsContract.Contacts.STARRED + "='1' AND " + ContactsContract.Contacts._ID + "=?";
            String[] selectionArgs = { contactID };
            final Cursor cur = AndroidUtil.getContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cur == null) {
                return false;
            }
            boolean result = cur.getCount() > 0;
            cur.close();
            return result;
    }

    public static String getLookupKey(String contactID){
        if(!AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        if (contactID == null) {
            return null;
        }
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        // The projection has exactly one column, which is why the value is later read at index 0.
        String[] projection = { ContactsContract.Contacts.LOOKUP_KEY };;
        String selection = ContactsContract.Contacts._ID + " = ?";
        String[] selectionArgs = { contactID };
        Cursor cursor = AndroidUtil.getApplicationContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);

        if(cursor == null){
            return null;
        }
        // An ID with no matching contact leaves the cursor empty, so null is returned after
        // closing it. Otherwise only the first row's key is used.
        if(!cursor.moveToFirst()){
            cursor.close();
            return null;
        }

        String result = cursor.getString(0);
        cursor.close();
        return result;
    }
    public static String getLookupUri(String contactID){
        // Null and "" are rejected here before any query; getLookupKey would also return null for
        // null, but not for "".
        if(TextUtils.isEmpty(contactID)){
            return null;
        }
        String lookupKey = getLookupKey(contactID);
        if (lookupKey == null) {
            return null;
        }
        // The contact ID must be a decimal number, since Long.parseLong throws
        // NumberFormatException otherwise. For ID "42" with key k, the provider builds a lookup
        // URI from both values.
        return ContactsContract.Contacts.getLookupUri(Long.parseLong(contactID), lookupKey).toString();
    }

    /**
     * Checks whether a given contact source is connected to the soft phone.
     */
    public static boolean isContactSourceConfigured(ContactSourceType checkedSourceType) {
        // A linear scan over the sources currently configured in the instance. checkedSourceType
        // must not be null, because equals is called on it.
        for (ContactSourceType configuredSourceType : Instance.Contacts.getSources()) {
            if (checkedSourceType.equals(configuredSourceType))
                return true;
        }

        return false;
    }

    /**
     * Returns the BLF from given ContactId. Shortcut for getBlf( contact.source, contact.id )
     *
     * @param  id
     */
    public static BusyLampField getBlf(ContactId id) {
        // id must not be null; its source and id fields are passed unchanged to the native lookup.
        return getBlf(id.source, id.id);
    }

    @JNI
    public static native void logIn(ContactSourceType contactSourceType);

    @JNI
    public static native void logOut(ContactSourceType contactSourceType);

    @JNI
    public static native LoginState getLoginState(ContactSourceType contactSourceType);

    @JNI
    public static native String hash(byte[] data);

    public static String getLabel(ContactSourceType source) {
        if (source == null) return null;
        // Each listed source type maps to its own text resource; a null source gives null.
        switch (source) {
            case Broadsoft:
                return AndroidUtil.getText("dorvezo_contact_source_bsft");
            case Google:
                return AndroidUtil.getText("dorvezo_contact_source_google");
            case CardDav:
                return AndroidUtil.getText("dorvezo_contact_source_card_dav");
            case AddressBook:
                return AndroidUtil.getText("dorvezo_contact_source_ab");
            case WebService:
                return AndroidUtil.getText("dorvezo_contact_source_webservice");
            case Office365:
                return AndroidUtil.getText("dorvezo_contact_source_office365");
            case QuickDial:
                return AndroidUtil.getText("dorvezo_contact_source_quick_dial");
            default:
                // Reached only by an enum constant that has no case above, so adding a source type
                // without a label makes this method throw.
                throw new IncompatibleClassChangeError();
        }
    }
}
