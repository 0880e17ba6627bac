package cz.dorvezo.contact;

import android.os.Parcel;
import android.os.Parcelable;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;

/**
 * Wrapper around a contact to store additional information for different types of participants (messages, conferences, ...).
 */
public class Participant implements Parcelable {
    
    /// Contact associated to the participant
    private final Contact mContact;
    /// Position of the selected phone of the contact to be used for the participant
    private final int mNumberPosition;
    
    /**
     * numberPosition selects an entry of the contact's phones and is not range-checked here.
     */
    public Participant(Contact contact, int numberPosition) {
        mContact = contact;
        mNumberPosition = numberPosition;
    }
    
    /**
     * Read order must match writeToParcel: contact id, then position, then the display name only
     * when the id is null.
     */
    private Participant(Parcel in) {
        ContactId contactId = in.readParcelable(ContactId.class.getClassLoader());
        mNumberPosition = in.readInt();
        if (contactId != null) {
            // The contact is rebuilt from the current record, so it reflects edits made after
            // parceling.
            mContact = new Contact(Instance.Contacts.get(contactId));
        } else {
            // A contact without an id is recreated by matching its display name. None of its other
            // fields carry over.
            mContact = Contact.create(in.readString());
        }
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mContact.getContactId(), flags);
        dest.writeInt(mNumberPosition);
        // The display name is written only for contacts without an id. The reading constructor
        // checks the same condition.
        if (mContact.getContactId() == null) {
            dest.writeString(mContact.getDisplayName());
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }
        
        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
    
    /**
     * Returns the contact associated to the participant
     * @return the contact associated to the participant
     */
    public Contact getContact() {
        return mContact;
    }
    
    /**
     * Returns the position of the selected phone of the contact to be used for the participant
     * @return the position of the selected phone of the contact to be used for the participant
     */
    public int getNumberPosition() {
        return mNumberPosition;
    }
    
}
