/*
 * Adapts a single contact to the Storage interface. Reading returns the contact's app ringtone
 * whatever key is asked. Saving replaces the contact's auxiliary data with a one-entry dictionary
 * mapping the key to the value as a string. Reset clears that auxiliary data by passing null.
 */
package cz.dorvezo.forms.storage;

import cz.dorvezo.ali.Json;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.util.Types;

public class ContactRingtoneStorage implements Storage {

    private final Contact mContact;

    public ContactRingtoneStorage(Contact contact) {
        mContact = contact;
    }

    @Override
    public String loadStringValue(String key) {
        return mContact.getAppRingtone();
    }

    @Override
    public void reset(String key) {
        Instance.Contacts.setAuxiliary(mContact.getContactId().source, mContact.getContactId().id, null);
    }

    @Override
    public void save(String key, Object value, Integer index) {
        Json.Dict aux = new Json.Dict();
        aux.put(key, Types.toString(value));
        Instance.Contacts.setAuxiliary(mContact.getContactId().source, mContact.getContactId().id, aux);
    }

    @Override
    public boolean canSave(String key, Integer index) {
        return true;
    }
}
