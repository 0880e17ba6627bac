package cz.dorvezo.libsoftphone.event;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.contacts.ContactId;

/**
 * A remote participant of one event (the peer of a call, a recipient or sender of a message),
 * with the delivery state the engine tracks for it.
 */
public class RemoteUser {

    @JNI
    private String transportUri;
    @JNI
    private String originalTransportUri;
    @JNI
    private String genericUri;
    @JNI
    private String displayName;
    @JNI
    private String contactLabel;
    @JNI
    private ContactId contactId;
    @JNI
    private int deliveryStatus;
    @JNI
    private Timestamp timeDelivered;
    @JNI
    private Timestamp timeRead;

    @JNI
    public RemoteUser() {
    }

    @Nullable
    public String getTransportUri() {
        return transportUri;
    }

    public void setTransportUri(@Nullable String transportUri) {
        this.transportUri = transportUri;
    }

    @Nullable
    public String getOriginalTransportUri() {
        return originalTransportUri;
    }

    public void setOriginalTransportUri(@Nullable String originalTransportUri) {
        this.originalTransportUri = originalTransportUri;
    }

    @Nullable
    public String getGenericUri() {
        return genericUri;
    }

    public void setGenericUri(@Nullable String genericUri) {
        this.genericUri = genericUri;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return name of the theme string labelling the matched contact entry (mobile, work...).
     */
    @Nullable
    public String getContactLabel() {
        return contactLabel;
    }

    public void setContactLabel(@Nullable String contactLabel) {
        this.contactLabel = contactLabel;
    }

    @Nullable
    public ContactId getContactId() {
        return contactId;
    }

    public void setContactId(@Nullable ContactId contactId) {
        this.contactId = contactId;
    }

    /**
     * @return delivery status of a message to this user: 0 none, 1 pending, 2 sent, 3 delivered,
     * 4 read.
     */
    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    @Nullable
    public Timestamp getTimeDelivered() {
        return timeDelivered;
    }

    @Nullable
    public Timestamp getTimeRead() {
        return timeRead;
    }

    /**
     * @return a stream party addressing the same user, matched against contacts by the engine.
     */
    public StreamParty toStreamParty() {
        final StreamParty party = new StreamParty(transportUri);
        party.setCurrentOriginalTransportUri(originalTransportUri);
        if (genericUri != null) {
            party.genericUri = genericUri;
        }
        if (displayName != null) {
            party.displayName = displayName;
        }
        if (contactId != null) {
            party.contactId = contactId;
        }
        party.contactLabel = contactLabel;
        return party;
    }
}
